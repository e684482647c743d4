/*
 * Every method may throw any Exception, so callers must catch broadly. Metadata lookups take a
 * catalog and schema plus a name or pattern and return arrays of info objects. A statement goes
 * through a handle: prepareStatement returns it, and describeStatement, execute and closeStatement
 * each take it back. getDelegate returns another DataConnection, so one connection can stand in
 * front of another.
 */
package CalreMex;

// a connection as the driver calls it: metadata, transactions and statements
public interface DataConnection
{
	boolean isAlive() throws Exception;

	void connect() throws Exception;

	/**
	 * The flag tells the implementation whether transactions are still open when it disconnects.
	 */
	void disconnect(boolean ongoingTransactions) throws Exception;

	void beginTransaction() throws Exception;

	void commitTransaction() throws Exception;

	void rollbackTransaction() throws Exception;

	void setTimeout(int timeoutInSeconds) throws Exception;

	SchemaInfo[] getSchemas() throws Exception;

	CatalogInfo[] getCatalogs(String filter) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String tablePattern, String[] tableTypes) throws Exception;

	Row[] getRows(String catalog, String schema, String table, String columnPattern) throws Exception;

	IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception;

	ColumnInfo[] getColumns(String catalog, String schema, String table, int nameSearchMode) throws Exception;

	KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception;

	ProcedureInfo[] getProcedures(String catalog, String schema, String procedurePattern) throws Exception;

	ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

	ProcedureInfo[] getFunctions(String catalog, String procedure, String remarks) throws Exception;

	ProcedureColumnInfo[] getFunctionColumns(String catalog, String procedure, String remarks) throws Exception;

	/**
	 * The handle returned here is the one the three statement calls below expect.
	 */
	StatementHandle prepareStatement(StatementSpec statement) throws Exception;

	StatementDescription describeStatement(StatementHandle statementHandle) throws Exception;

	/**
	 * Runs the prepared statement with the given parameters, passing fetchSize on to the
	 * implementation.
	 */
	QueryResult execute(StatementHandle statementHandle, ParameterList parameters, int fetchSize) throws Exception;

	void cancel() throws Exception;

	void flush() throws Exception;

	void refresh() throws Exception;

	DataConnection getDelegate() throws Exception;

	void closeStatement(StatementHandle statementHandle) throws Exception;
}

/*
 * Supplies what expressions evaluated for a query need: the session, settings, one value converter
 * serving both input and output, the engine connection's catalog and a property table. Columns
 * resolve through the catalog, and functions through the shared FunctionFactory.
 */
package CalreMex;

import java.util.Hashtable;

// the context of a query: columns from the connection's catalog, functions from the factory
public class QueryEvaluationContext extends EvaluationContext
{
	private final DataSession session;
	private final EngineConnection connection;
	private final Settings settings;
	private final ValueConverter converter = new ValueConverter();
	private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

	public QueryEvaluationContext(DataSession session, EngineConnection connection, Settings settings)
	{
		this.session = session;
		this.connection = connection;
		// Given settings come first, then the session's, else a new empty Settings, so getSettings
		// never returns null.
		this.settings = settings != null ? settings : session != null ? session.getSettings() : new Settings();
	}

	public Session getSession() { return session; }

	public ValueConverter getConverter() { return converter; }

	public ValueConverter getInputConverter() { return converter; }

	public Catalog getCatalog() { return connection == null ? null : connection.getCatalog(); }

	public Settings getSettings() { return settings; }

	public ColumnMetadata
	resolveColumn(SqlColumn column) throws Exception
	{
		// A column with no table passes null as the table name; with no connection or catalog the
		// lookup finds nothing, and the unknown-column error is thrown.
		ColumnInfo found = getCatalog() == null ? null : getCatalog().findColumn(column.getTable() == null ? null : column.getTable().getName(), column.getColumnName());
		if (found == null)
			throw SqlErrors.create(ErrorCategory.SQL, "Unknown column: {0}.", new Object[] { column.getName() });
		return found;
	}

	public FunctionImplementation resolveFunction(SqlFunction function) throws Exception { return FunctionFactory.INSTANCE.resolve(function.getName()); }

	public boolean isStrict() { return strict; }

	public Hashtable<String, Object> getProperties() { return properties; }
}

/*
 * Keeps tables in memory and runs statements against them, while a delegate connection, when one
 * is set, answers the metadata, transaction and statement calls. execute is the entry point: a
 * select goes to executeQuery, which reads a table's entries and rows under the lock, keeps the
 * entries that pass the where clause and hands a rewritten query to a cursor. Inserts, drops,
 * invalidations and creates change the cache and return a row-count result. Every lookup goes
 * through TableCache, which first compares catalog, schema and name and then the name alone.
 * Lookups, creation, drops and invalidations synchronize on one static lock shared by every
 * instance of the class.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

// Connection that keeps tables in an in-memory cache and passes
// metadata and statement calls on to an optional delegate connection.
public class CachedConnection implements CacheableConnection, DataConnection
{
    /**
     * Static, so all instances share this one monitor even though each instance has its own
     * TableCache; work on different connections' caches is therefore serialized too.
     */
    private static Object lock = new Object(); 

    /**
     * The raw connection, cast in the constructor. It supplies the time zone for formatting
     * parameter values and is handed to statements, scan contexts and result builders.
     */
    private SftpConnection session;
    /**
     * One cache per connection; tables created here are not visible to other instances.
     */
    private TableCache tableCache;
    // Optional connection that metadata and statement calls are passed to.
    private DataConnection delegate;

    /**
     * The connection must be an SftpConnection or the cast throws ClassCastException. The delegate
     * may be null; the delegating methods then return empty arrays, null or true instead of
     * forwarding.
     */
    public CachedConnection(RawConnection connection, DataConnection delegate)
    {
        session = (SftpConnection) connection;
        this.delegate = delegate;
        tableCache = new TableCache();
    }

    /**
     * Empties the cache without taking the static lock.
     */
    public void clearCache()
    {
        tableCache.clear();
    }

    // Lists the configuration entries of the matching cached table.
    public ConfigEntry[] listTables(TableName pattern)
    throws Exception {
        // create is false, so an unknown name yields an empty array rather than a new empty table.
        CachedTable table = this.getTable(pattern, false);
        if (table!=null)
        {
            List items = table.getEntries();
            return (ConfigEntry[]) items.toArray(
                new ConfigEntry[items.size()]);
        }
        else
            return new ConfigEntry[0];
    }

    /**
     * Same as fillRows with no parameter names; only used for first-time preparation of a table's
     * parameters.
     */
    public int bindRows(CachedTable table, ColumnValueList<ColumnValue> columns,
        Vector values, int flags) throws Exception{
        return fillRows(table, columns, null, values, flags);
    }

    // Fill rows.
    public int fillRows(CachedTable table,
        ColumnValueList<ColumnValue> columns, ArrayList<String> params, Vector values, int flags)
    throws Exception{
        // One time prep.
        HashMap cmdParams = table.getParameters();
        // First fill of a table: its parameter map is still null, so prepareParams registers the
        // columns and parameter names and returns the map. Later fills with flags 0 only register
        // the columns again; nonzero flags skip that step.
        if (cmdParams == null) {
            cmdParams = prepareParams(table, columns, params);
        } 
        else if (flags == 0) {
            int i, length = columns.size();
            for (i = 0; i < length; i++) {
                table.addColumn(columns.get(i));
            }
        }
        // Now set the data.
        RowSetWrapper rsw = new RowSetWrapper(new RowSetSource("", 
            new RowSetData(false, cmdParams, values, null)), true);
        // Add the rows to the table. 
        table.addRows(rsw);
        
        // Reports 1 however many values were bound.
        return 1;
    } 

    /**
     * Never creates a table; an unknown name gives null.
     */
    @Override
    public CachedTable getCachedTable(
        TableName tn) throws Exception {
        return getTable(tn, false);
    }

    /**
     * With createOK true, an unknown name adds a new table with no column metadata and returns it.
     */
    public CachedTable findTable(
        TableName tn, boolean createOK) throws Exception {
        return getTable(tn, createOK);
    }

    /**
     * Removes by ArrayList equality without the static lock; returns true only if the table was in
     * the cache.
     */
    public boolean removeTable(CachedTable table){
        return tableCache.remove(table);
    }

    /**
     * Removes at most one matching table; a name that matches nothing is ignored without error.
     */
    public void dropTable(DropTableRequest evt) throws Exception {
        TableName tn = evt.getTableName();

        synchronized (lock) {
            if (tableCache.contains(tn)) {
                tableCache.removeMatching(tn);
            }
        }
    }
    
    /**
     * The table stays in the cache; only its own invalidate is called, so later lookups still find
     * it.
     */
    public void invalidateTable(InvalidateTableRequest evt)
    throws Exception {
        TableName tn = evt.getTableName();

        synchronized (lock) {
            if (tableCache.contains(tn)) {
                CachedTable table = tableCache.find(tn);
                if(table != null) {
                    table.invalidate();
                }
            }
        }
    }

    /**
     * Builds column metadata from the request and adds a new table under the lock, so the
     * existence check and the add cannot interleave with another create.
     */
    public void createTable(CreateTableRequest evt) throws Exception {
        TableName tn = evt.getTableName();
        
        synchronized (lock) {
            // An existing table raises an error unless ignoreIfExists is set; in that case the
            // next line returns and the existing table is left untouched.
            if (tableCache.contains(tn) && (!evt.ignoreIfExists())) {
                throw SqlExceptions.format(
                    ErrorCategory.BULK, 
                    "The table [{0}] already exists.", new Object[] {tn.getName()});
            }
            if (tableCache.contains(tn)) return;

            // Create some metadata rows.
            List columns = new ArrayList();
            // Ordinals start at 0 and follow the order of the request's columns, so three columns
            // get 0, 1 and 2.
            int ordinal = 0;
            for (ColumnDefinition col : evt.getColumns()) {
                columns.add(ColumnMetadataFactory.create(
                    null, null, tn.getName(), col.name, 
                    col.dataType, ordinal++,  
                    col.getSize(), col.scale, false, 
                    col.nullable ? "true" : "false", "", "", 
                    col.defaultValue, false, "false", false));
            }

            // The table starts with these metadata rows and no data rows.
            CachedTable table = new CachedTable(tn, columns);
            addTable(table);
        }
    }
    
    // Adds the specified table to the cache.
    private void addTable(CachedTable table) throws Exception {
        // Java monitors are reentrant, so createTable can call this while it already holds the
        // lock. No duplicate check is made here.
        synchronized (lock) {
            tableCache.add(table);
        }
    }

    // Executes the specified query against the cached table data.
    private QueryResult executeQuery(
        QueryStatement query, ParameterList params) throws Exception {
        // Serves a select from the cache; only the data read happens under the lock, and filtering
        // and scanning run after it is released.
        TableQuery tq = query.getSelect();

        // The reference as written in the query; it becomes the lower-cased key of the in-memory
        // table map below.
        String tn = tq.getTableReference();
        List entries = new ArrayList();
        Row[] data = null; 

        // Get the data for a query.
        synchronized (lock) {
            // create is false, so querying an unknown table never adds one.
            CachedTable tab = getTable(tq.getTableName(), false);
            if (tab != null) {
                entries = tab.getEntries();
                data = tab.getRows();
            }
        }

        // A missing table runs the query over zero rows, giving an empty result instead of an
        // error.
        if (data == null) {
            // No data found
            data = new Row[0];
        }
       
        // Only the configuration entries that pass the where clause go to the scan context.
        List rentries = filterTables(entries, tq.getWhere(), params);

        // Keyed by the lower-cased reference, so a query on "Files" registers its rows under
        // "files" for the rewriter.
        Hashtable imt = new Hashtable();
        imt.put(tn.toLowerCase(), new InMemoryTable(data));

        QueryStatement rewritten = QueryRewriter.rewrite(query, imt, null);

        ScanContext sc = new ScanContext(
            session, rewritten.getSelect(), rentries);
        sc.setNullValue(SqlConstants.NULL_VALUE);
        sc.setTables(imt);

        return new DelagatingCursor(sc);
    }

    // Copies the values to the specified table.
    private int insertRows(InsertRequest query, ParameterList params) throws Exception {
        // Adds one row built from the insert's values; a missing table is created first because
        // getTable is called with create true.
        int rowsAffected = 0;

        // Find the table.
        CachedTable table = this.getTable(query.getTableName(), true);
        // Every named column is registered before the row is built, so getColumnIndex below finds
        // each one and getColumnCount includes it.
        ColumnValueList<ColumnValue> cvl = query.getValues();
        int i, length = cvl.size();
        for (i = 0; i < length; i++) {
            table.addColumn(cvl.get(i));
        }
        // Create a bind row.
        int paramIndexTracker = 0;
        // setSize fills the vector with nulls up to the column count so set(index) works for any
        // column; columns the insert does not name stay null.
        Vector valueRow = new Vector(table.getColumnCount());
        valueRow.setSize(table.getColumnCount());
        ColumnValue value;

        // Parameter markers take values from params in order: for values (?, 'x', ?) the first
        // marker uses params[0], the literal is formatted directly and the third column uses
        // params[1].
        for (i = 0; i < length; i++) {
            value = cvl.get(i);
            String svalue;
            int index = table.getColumnIndex(value.getColumnName());
            int psize = params==null?0:params.size();
            // Every value expression is cast to ParamRef, so another expression type throws
            // ClassCastException.
            ParamRef pr = (ParamRef) value.getExpression();
            if (pr.isParameter()) {
                // Get the parameter.
                if (paramIndexTracker < psize) {
                    ParameterValue pv = params.get(paramIndexTracker++);
                    // A null entry in the list and a list too short both end with the same bind
                    // error naming the parameter.
                    if (pv != null) {
                        svalue = SqlValue.format(
                            pv.getValue(), null, this.session.getTimeZone(), Locale.getDefault()); 
                    } else {
                        // The parameter exists in the query, but has no value.
                        throw SqlExceptions.format(
                            ErrorCategory.BULK, "Unable to bind the parameter: {0}.", 
                            new Object[] { pr.getName() });
                    }
                } else {
                    // The parameter exists in the query, but can't be matched to a value.
                    throw SqlExceptions.format(
                        ErrorCategory.BULK, "Unable to bind the parameter: {0}.", 
                        new Object[] { pr.getName() });
                }
            } else {
                SqlValue val = value.getValue();
                // A SQL NULL literal becomes null here and is stored as SqlConstants.NULL_VALUE
                // below, the same marker executeQuery sets on its scan context.
                if (ValueType.NULL == val.getType()) {
                    svalue = null;
                } else {
                    svalue = val.asString(null);
                }                     
            } 
            valueRow.set(index, svalue==null?SqlConstants.NULL_VALUE:svalue);
        }
        // Binds with flags 0, so on a table that already has parameters the columns are registered
        // once more before the row is added.
        bindRows(table, query.getValues(), valueRow, 0);
        rowsAffected++;

        return rowsAffected;
    }

    /**
     * contains and find run under the same lock, so the table cannot be removed between the check
     * and the lookup. With create true an unknown name adds a table with null column metadata.
     */
    private CachedTable getTable(TableName name, boolean create) throws Exception {
        synchronized (lock) {
            CachedTable table;
            if (tableCache.contains(name)) {
                table = tableCache.find(name); 
            }
            else {
                 if (!create) return null;
                 table = new CachedTable(name, null);
                 tableCache.add(table);
            }
            return table;
        }
    }

    /**
     * Builds a result that carries only the row count.
     */
    private QueryResult createResult(int rowsAffected) throws Exception {
        return new ResultBuilder(this.session, null).setRowCount(rowsAffected).build();
    }
    
    // Filter the table list to find the appropriate tables.
    private List<ConfigEntry> filterTables(List<ConfigEntry> entries, FilterExpression filter, ParameterList params) throws Exception {
        // Keeps the entries' order; an empty list gives an empty list.
        List<ConfigEntry> goodEntries = new ArrayList<ConfigEntry>();
        for (ConfigEntry cfgentry: entries) {
            if ( matchesFilter(cfgentry, filter, params)) {
                goodEntries.add(cfgentry);
            }
        }
        return goodEntries;
    }

    // Find out if the configuration entry matches the filter.
    private boolean matchesFilter(ConfigEntry ce, Expression filter, ParameterList params)
        throws Exception {
        // And and Or recurse with Java short-circuiting, so the right side is skipped once the
        // left decides; any other binary operator matches every entry.
        if (filter instanceof BinaryExpression) {
            BinaryExpression bexpr = (BinaryExpression) filter;
            if ( bexpr.getOperator() == LogicalOp.And) {
                return ( matchesFilter(ce, bexpr.getLeft(), params) &&
                    matchesFilter(ce, bexpr.getRight(), params) );
            } else if ( bexpr.getOperator() == LogicalOp.Or) {
                return ( matchesFilter(ce, bexpr.getLeft(), params)
                    || matchesFilter(ce, bexpr.getRight(), params) );
            }
            return true;
        }
        else if (filter instanceof ComparisonExpression) {
            ComparisonExpression ce2 = (ComparisonExpression) filter;
            // Only comparisons against values or parameters are supported.
            if( (ce2.getLeft() instanceof ColumnRef) 
                || (ce2.getRight() instanceof ColumnRef) ){
                throw SqlExceptions.create(ErrorCategory.BULK, "This query expression is not supported.");
            }
            
            String v2;
            try {
                // A bound parameter takes precedence over the literal on the right; any exception
                // while reading either leaves v2 null, which then matches only entries lacking the
                // value.
                ParameterValue pv = ConfigParser.findParameter(params, ce2.getParameter());
                if (pv != null ){
                    v2 = SqlValue.format(pv.getValue(), null, 
                        this.session.getTimeZone(), Locale.getDefault());                 
                }
                else {
                    v2 = ce2.getRight() == null? null : ce2.getRight().getValue().asString(null);
                }
            } catch (Exception e) { 
                // The filters expected to be values. 
                v2 = null;
            }
            // The column name is unquoted before it is looked up in the entry.
            String name = StringUtil.unquote(ce2.getColumnName(), true);
            String v1 = null;
            // An SftpException while reading the entry leaves v1 null.
            try {
                v1 = ce.getValue(name);
            } catch (SftpException e) {} 
  
            // The comparison operator is not considered; values are compared for equality.
            boolean compare;
            // A null expected value matches only a null entry value; otherwise the test ignores
            // case, so 'LOG' matches an entry value of "log".
            if(v2 == null){
                compare = (v1 == null);
            }else{
               compare = v2.equalsIgnoreCase(v1); 
            }
            return compare;            
        }
        // A null filter or any other expression type matches every entry, so a query without a
        // where clause returns all entries.
        return true;
    }

    /**
     * Registers the columns and parameter names on the table, then returns the table's resulting
     * parameter map.
     */
    private HashMap prepareParams(CachedTable table, ColumnValueList<ColumnValue> cols, ArrayList<String> params) {
        // Add the cols.
        for (ColumnValue cv : cols) {
            table.addColumn(cv);
        }
        table.addParameterNames(params);
        return table.getParameters();
    }

    @Override
    public boolean isAlive() throws Exception {
        // Without a delegate the connection counts as alive, since the cache needs no remote
        // session.
        return delegate != null ? delegate.isAlive() : true;
    }

    @Override
    public void disconnect(boolean ongoingTransactions) throws Exception {
        if (delegate != null)
            delegate.disconnect(ongoingTransactions);
    }

    /**
     * Nothing to open: the cache is ready from construction and the delegate is not connected
     * here.
     */
    @Override
    public void connect() throws Exception {
    }

    @Override
    public void beginTransaction() throws Exception {
        if (delegate != null)
            delegate.beginTransaction();
    }

    @Override
    public void commitTransaction() throws Exception {
        if (delegate != null)
            delegate.commitTransaction();
    }

    @Override
    public void rollbackTransaction() throws Exception {
        if (delegate != null)
            delegate.rollbackTransaction();
    }

    @Override
    public void setTimeout(int timeoutInSeconds) throws Exception {
        if (delegate != null)
            delegate.setTimeout(timeoutInSeconds);
    }

    @Override
    public SchemaInfo[] getSchemas() throws Exception {
        return delegate != null ? delegate.getSchemas() : new SchemaInfo[0];
    }

    @Override
    public CatalogInfo[] getCatalogs(String filter) throws Exception {
        return delegate != null ? delegate.getCatalogs(filter) : new CatalogInfo[0];
    }

    @Override
    public TableInfo[] getTables(String catalog, String schema,
        String tablePattern, String[] tableTypes) throws Exception {
        return delegate != null ? delegate.getTables(catalog, schema, tablePattern, tableTypes) : new TableInfo[0];
    }

    @Override
    public Row[] getRows(String catalog, String schema, String table,
        String columnPattern) throws Exception {
        // Answered from the cache, not the delegate; the name is normalized first, and an unknown
        // table yields an empty array.
        CachedTable cachedTable = this.getTable(TableName.of(catalog, schema, table).normalize(), false);
        if (cachedTable == null) {
            return new Row[0];
        }
        return cachedTable.getRows();
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String table)
        throws Exception {
        // Unlike most metadata calls here, this one returns null rather than an empty array when
        // there is no delegate.
        return delegate != null ? delegate.getIndexes(catalog, schema, table) : null;
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table, 
        int nameSearchMode) throws Exception 
    {
        // Returns null without a delegate, not the cached table's columns.
        return delegate != null ? delegate.getColumns(catalog, schema, table, nameSearchMode) : null;
    }

    @Override
    public KeyInfo[] getKeys(String catalog, String schema, String table)
        throws Exception {
        return delegate != null ? delegate.getKeys(catalog, schema, table) : new KeyInfo[0]; 
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema,
        String procedurePattern) throws Exception {
        return delegate != null ? delegate.getProcedures(catalog, schema, procedurePattern) : new ProcedureInfo[0];
    }

    @Override
    public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
        return delegate != null ? delegate.getProcedureColumns(catalog, schema, procedure) : new ProcedureColumnInfo[0];
    }

    @Override
    public ProcedureInfo[] getFunctions(String catalog, String procedure, String remarks)
        throws Exception {
        return delegate != null ? delegate.getFunctions(catalog, procedure, remarks) : new ProcedureInfo[0];
    }

    @Override
    public ProcedureColumnInfo[] getFunctionColumns(String catalog, String procedure, String remarks)
        throws Exception {
        return delegate != null ? delegate.getFunctionColumns(catalog, procedure, remarks) : new ProcedureColumnInfo[0];
    }

    @Override
    public StatementHandle prepareStatement(StatementSpec statement) throws Exception {
        // Falls back to a session statement when there is no delegate or the delegate returns
        // null, so execute always gets a handle.
        StatementHandle statementHandle = null;
        if (delegate != null) {
            statementHandle = delegate.prepareStatement(statement);
        }
        if (statementHandle == null) {
            statementHandle = new SessionStatement(this.session, statement);
        }
        return statementHandle;
    }

    @Override
    public StatementDescription describeStatement(StatementHandle statementHandle) throws Exception {
        return delegate != null ? delegate.describeStatement(statementHandle) : null;
    }

    @Override
    public QueryResult execute(StatementHandle statementHandle,
        ParameterList parameters, int fetchSize) throws Exception {
        // A select is checked first; otherwise insert, drop, invalidate and create are tried in
        // that order and only the first one present runs.
        QueryStatement query = statementHandle.getSpec().getQuery();

        QueryResult result;
        int rowsAffected = 0;
               
        if (query.getSelect() != null) {
          result = executeQuery(query, parameters);
        } else {
          if (query.getInsert() != null) {
              rowsAffected = insertRows(query.getInsert(), parameters);
          } else if (query.getDrop() != null) {
              dropTable(query.getDrop());
          } else if (query.getInvalidate() != null) {
              invalidateTable(query.getInvalidate());
          } else if (query.getCreate() != null) {
              createTable(query.getCreate());
          }
          // Non-select statements all return a count result; only an insert sets a nonzero count.
          result = createResult(rowsAffected);
        }
    
        return result;
    }

    /**
     * Cancel, flush and refresh have nothing to do for the in-memory cache and are not forwarded.
     */
    @Override
    public void cancel() throws Exception {
    }

    @Override
    public void flush() throws Exception {
    }

    @Override
    public void refresh() throws Exception {
    }

    @Override
    public DataConnection getDelegate() throws Exception {
        return this.delegate;
    }

    @Override
    public void closeStatement(StatementHandle statementHandle) throws Exception {
        if (delegate != null)
            delegate.closeStatement(statementHandle);
    }

    // Holds the cached tables and finds them by name.
    class TableCache {
        /**
         * ArrayList has no locking of its own; most callers in the enclosing class hold the static
         * lock when they use it.
         */
        private ArrayList<CachedTable> tables = new ArrayList<>();

        /**
         * Two passes: a full catalog, schema and name match is looked for across all tables before
         * a name-only match is accepted.
         */
        public boolean contains(TableName name) {
            if (name == null) {
                return false;
            }
            for (CachedTable table : tables) {
                if (sameName(table.getTableName(), name)) {
                    return true;
                }
            }
            // Fall back to matching the table name alone.
            for (CachedTable table : tables) {
                if (StringUtil.matches(table.getTableName().getName(), name.getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Uses the same two passes as contains, so a full match later in the list wins over an
         * earlier name-only match; for a request a.s.Files with tables b.t.Files and a.s.Files,
         * the second is returned.
         */
        public CachedTable find(TableName name) {
            if (name == null) {
                return null;
            }
            for (CachedTable table : tables) {
                if (sameName(table.getTableName(), name)) {
                    return table;
                }
            }
            // Fall back to matching the table name alone.
            for (CachedTable table : tables) {
                if (StringUtil.matches(table.getTableName().getName(), name.getName())) {
                    return table;
                }
            }
            return null;
        }

        public void add(CachedTable table) {
            tables.add(table);
        }

        public boolean remove(CachedTable table) {
            return tables.remove(table);
        }

        /**
         * Finds an index first and removes afterwards, so the list is not changed while it is
         * iterated; at most one table is removed, the same one find would return.
         */
        public void removeMatching(TableName name) {
            if (name == null) {
                return;
            }
            int index = -1;
            for (int i = 0; i < tables.size(); i++) {
                if (sameName(tables.get(i).getTableName(), name)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                for (int i = 0; i < tables.size(); i++) {
                    if (StringUtil.matches(tables.get(i).getTableName().getName(), name.getName())) {
                        index = i;
                        break;
                    }
                }
            }
            if (index == -1) {
                return;
            }
            tables.remove(index);
        }

        public void clear() {
            tables.clear();
        }

        // Compares catalog, schema and table name.
        private boolean sameName(TableName first, TableName second) {
            if (!StringUtil.matches(first.getCatalog(), second.getCatalog())) {
                return false;
            }
            if (!StringUtil.matches(first.getSchema(), second.getSchema())) {
                return false;
            }
            if (!StringUtil.matches(first.getName(), second.getName())) {
                return false;
            }
            return true;
        }
    }
}

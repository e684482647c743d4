package CalreMex;

import java.util.ArrayList;
import java.util.List;

//baseclass for executionnodes
abstract class AbstractQueryNode {

    /**
     * The where clause is checked against this filter on every accept; see tryAccept.
     */
    protected final QueryFilter rootFilter;
    // helper class supplied by the context
    protected final QueryHelper helper;
    protected final TableName table;
    protected final QueryOptions options;
    protected final QueryContext context;
    protected final boolean forward;
    protected final boolean supported;
    // true once the node has accepted an input
    private boolean ready;
    // null while undecided; set to false by disable()
    private Boolean cachedResult;
    // we can store the keys to use for the execution
    private QueryBlock[] pendingKeys;
    // we can store the groups to use for the execution
    private List<QueryBlock[]> pendingGroups;
    // the key values that a cache entry is made for
    private List<Object> pendingValues;
    // from the options: whether partitions are collected, whether results are cached, and the flags of a compiled node
    protected final boolean collectPartitions;
    protected final boolean cacheEnabled;
    protected final int flags;

    /**
     * constructor 
     * table is the fully qualified table name
     * options are the options as they are in effect
     * context is the object that supplies the helper
     * forward is passed on to build
     * ready is the initial ready state
     */
    protected AbstractQueryNode(final QueryFilter filter, final TableName table,
        final QueryOptions options, QueryContext context, boolean forward,
        boolean ready){
        this.rootFilter = filter;
        this.table = table;
        this.options = options;
        this.context = context;
        this.forward = forward;
        this.ready = ready;
        // A node built not ready starts with a cached result of true. A ready node starts
        // undecided (null).
        this.cachedResult = ready ? null : true;
        this.helper = context.getHelper();
        this.supported = helper.supports(table);
        this.collectPartitions = options.collectPartitions;
        this.cacheEnabled = options.cacheEnabled;
        this.flags = options.flags;
    }

    protected abstract boolean accepts(QueryInput last, boolean coversOrder);

    protected abstract CompiledNode build(QueryInput last, QueryInput lastq,
        boolean coversRest, boolean coversOrder) throws Exception;
        
    // test if the node accepts the input; if so set ready = true.
    // return true if the node accepts the input
    private boolean tryAccept(final QueryInput source) {
        // The current ready flag is passed as coversOrder, so a node that has already accepted an
        // input is asked with true.
        if(!accepts(source, ready)){
            return false;
        }
        // reject while the filter still holds the where clause
        if(rootFilter.contains(helper.getClause(ClauseType.Where))){
            return false;
        }
        // Accepting clears any cached result, including a false set by disable(), so the node is
        // undecided again.
        ready = true;
        cachedResult = null;
        return true;
    }


    // builds the compiled node for the given inputs;
    // returns null if the input is not accepted
    CompiledNode process(final QueryInput source,
                         final QueryInput lastSource
                         ) throws Exception{
        if(!tryAccept(source)){
            return null;
        }
        // tryAccept has just set ready, so coversOrder is always true here, and forward is passed
        // as coversRest.
        return build(source, lastSource, forward, ready);
    }

    // set cached result to false
    protected void disable(){
        cachedResult = false;
    }

    // set the pendingKeys that the specific compiled node must use when
    // the execution starts
    protected void setKeys(final QueryBlock[] keys){
        this.pendingKeys = keys;
    }

    protected void setGroups(final List<QueryBlock[]> groups){
        this.pendingGroups = groups;
    }

    boolean isReady(){
        return this.ready;
    }

    Boolean getCachedResult(){
        return this.cachedResult;
    }

    QueryBlock[] getKeys(){
        return this.pendingKeys;
    }

    List<QueryBlock[]> getGroups(){
        return this.pendingGroups;
    }

    protected void setValues(final List<Object> values){
        this.pendingValues = values;
    }

    List<Object> getKeyValues(){
        return this.pendingValues;
    }

    // the class of each key value
    List<Class<?>> getKeyTypes(){
        List<Class<?>> types = new ArrayList<Class<?>>();
        if(pendingValues != null){
            for(Object value : pendingValues){
                // A null value is recorded as Object.class, so the list has one entry per value.
                // With no values the list is empty, not null.
                types.add(value == null ? Object.class : value.getClass());
            }
        }
        return types;
    }

    // the columns of the node's table
    ColumnInfo[] getColumns(){
        return helper.getColumns(table);
    }

    // drops the keys, groups and values set for the execution
    protected void reset(){
        // ready and cachedResult are not touched by reset.
        this.pendingKeys = null;
        this.pendingGroups = null;
        this.pendingValues = null;
    }
}

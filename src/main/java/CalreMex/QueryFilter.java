package CalreMex;

import java.util.List;

// the root filter of a query: the clauses and markers it holds, and the results and cache entries it builds
public interface QueryFilter
{
	boolean contains(Object clause);

	void add(FilterMarker marker);

	/**
	 * Builds the compiled node for a table's rows; a ResultSpec limit of -1 means no limit.
	 */
	CompiledNode buildResult(TableName table, ResultSpec spec, RowValue[] keyRow, Object parameters, List filterValues, Object sort,
		boolean outer, ColumnInfo[] columns, int flags) throws Exception;

	CacheEntry createCacheEntry(TableName table, QueryBlock[] keys, int flags, List<Object> keyValues, List<Class<?>> keyTypes);
}

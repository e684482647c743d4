package CalreMex;

import java.util.List;

// the helper a query context supplies: what the source supports, and the execution of partition requests
public interface QueryHelper
{
	/**
	 * Whether the source can take a query on this table.
	 */
	boolean supports(TableName table);

	Object getClause(ClauseType type);

	ColumnInfo[] getColumns(TableName table);

	Object getRequestKey();

	CompiledNode execute(QueryContext partition, PartitionRequest request, PartitionKey[] keys, QueryBlock[] rows, List partitionIds,
		List<QueryBlock[]> groups, boolean forceNoResults, Boolean cachedResult, QueryOptions options) throws Exception;
}

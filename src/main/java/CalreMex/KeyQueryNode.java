/*
 * Query node that accepts only inputs whose source partition matches the context's partition, and
 * builds a compiled node by passing the outer row's partition key and the inner row's partition
 * IDs to the helper. build returns null when the resolved request is not an enabled
 * PartitionRequest, when there are no inner IDs, or when the helper returns nothing; only the last
 * two cases disable the node and clear its keys and groups.
 */
package CalreMex;

import java.util.List;

class KeyQueryNode extends AbstractQueryNode
{
	KeyQueryNode(
		QueryFilter			filter,
		TableName			table,
		QueryOptions			options,
		QueryContext			context,
		boolean				forward,
		boolean				ready)
	{
		super(filter, table, options, context, forward, ready);
	}

	@Override
	protected boolean
	accepts(
		QueryInput	input,
		boolean	catchAll)
	{
		// The input must be a KeyRow, or the cast throws.
		return(
				KeyComparer.equal(
						((KeyRow)input).getSource().getPartitionId(),
										context.getPartitionId()));
	}

	@Override
	protected CompiledNode
	build(
		QueryInput				outer_row,
		QueryInput				_inner_row,
		boolean				allowPartialResults,
		boolean				forceNoResults )

		throws Exception
	{
		RowKey key = context.getRowKey();

		PartitionedRow inner_row = (PartitionedRow)_inner_row;

		// When collecting partitions and some are found, the outer row and those partitions become
		// the keys and groups handed to the helper below.
		if (collectPartitions){
			List partitions = inner_row.getPartitions(key, true );

			if ( partitions != null && !partitions.isEmpty()){
				setKeys( new KeyRow[]{(KeyRow)outer_row});
				setGroups( partitions );

			}
		}
		Object	outer_request = context.resolve(helper.getRequestKey());

		if (!(outer_request instanceof PartitionRequest)){

			return(null);
		} else {
			if (!((PartitionRequest)outer_request).isEnabled()){

				return( null );
			}
		}
		PartitionKey[]	outer_partition_keys = new PartitionKey[]{((KeyRow)outer_row).getPartitionKey()};

		List	inner_pids = inner_row.getPartitionIds(key, true );

		// A null or empty ID list falls through to the disable step.
		if ( inner_pids == null || inner_pids.isEmpty()){

		} else {

			CompiledNode	rs = helper.execute( context, (PartitionRequest)outer_request, outer_partition_keys, getKeys(), inner_pids, getGroups(), forceNoResults, getCachedResult(), options);
			if ( rs != null ) {

				return( rs );
			}
		}

		disable();
		setKeys(null);
		setGroups(null);
		return( null );
	}
}

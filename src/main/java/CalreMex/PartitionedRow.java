package CalreMex;

import java.util.List;

// a row whose keys fall into partitions
public interface PartitionedRow extends QueryInput
{
	/**
	 * The partitions a key falls into; create says whether missing ones may be added.
	 */
	List getPartitions(RowKey key, boolean create);

	List getPartitionIds(RowKey key, boolean create);
}

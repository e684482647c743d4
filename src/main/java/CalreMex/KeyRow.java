package CalreMex;

// a key row of a partition
public interface KeyRow extends QueryInput, QueryBlock
{
	QueryContext getSource();

	/**
	 * The partition this key row belongs to.
	 */
	PartitionKey getPartitionKey();
}

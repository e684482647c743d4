package CalreMex;

// what a push-down query node runs in: its helper, its partition and the requests it resolves
public interface QueryContext
{
	QueryHelper getHelper();

	Object getPartitionId();

	RowKey getRowKey();

	/**
	 * Resolves one of the requests this node stands for, by its key.
	 */
	Object resolve(Object key);
}

/*
 * Public fields are set by whoever builds the query; the getters read three of the six.
 */
package CalreMex;

// the options in effect for a query
public class QueryOptions
{
	public boolean deferred;
	public boolean filterTree;
	public boolean collectPartitions;
	public boolean cacheEnabled;
	public int flags;
	public GroupKey groupKey;

	public boolean isDeferred() { return deferred; }

	public boolean usesFilterTree() { return filterTree; }

	public GroupKey getGroupKey() { return groupKey; }
}

package CalreMex;

// a node compiled for execution: its query expression, columns, cache entry and flags
public class CompiledNode
{
	public final boolean outer;
	public final String expression;
	public final ColumnInfo[] columns;
	public final CacheEntry cacheEntry;
	public final int flags;

	/**
	 * The columns array is stored, not copied, so later changes to it show here.
	 */
	public CompiledNode(boolean outer, String expression, ColumnInfo[] columns, CacheEntry cacheEntry, int flags)
	{
		this.outer = outer;
		this.expression = expression;
		this.columns = columns;
		this.cacheEntry = cacheEntry;
		this.flags = flags;
	}
}

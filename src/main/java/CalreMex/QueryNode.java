package CalreMex;

import java.util.List;

// a node of a query plan: its parent, its children (none for a leaf) and the column it gives
public abstract class QueryNode
{
	private final QueryNode parent;
	private final Settings options = new Settings();
	/**
	 * No limit until setRowLimit lowers it.
	 */
	private int rowLimit = Integer.MAX_VALUE;
	protected ColumnInfo column;

	protected QueryNode(QueryNode parent)
	{
		this.parent = parent;
	}

	public QueryNode getParent() { return parent; }

	/**
	 * Null rather than empty for a leaf, so callers must check before iterating.
	 */
	public List<PlanNode> getChildren() { return null; }

	public String getColumnName() { return null; }

	public String getTableName() { return null; }

	public boolean isHidden() { return false; }

	// the column the node was bound to
	public ColumnInfo describeColumn(int ordinal, int flags) { return column; }

	public void setRowLimit(int rowLimit) { this.rowLimit = rowLimit; }

	public int getRowLimit() { return rowLimit; }

	// the root of the plan, whose options hold for the whole query
	public QueryNode getQuery() { return parent == null ? this : parent.getQuery(); }

	public Settings getOptions() { return options; }
}

/*
 * Binds by table and column name but reads the row's value by column name alone. The bound column
 * supplies only the type, or NULL when binding found no column.
 */
package CalreMex;

// a column of the row, bound to the column of that name the bind context holds
public class ColumnReferenceNode extends ExpressionTreeNode
{
	private final SqlColumn reference;

	public ColumnReferenceNode(SqlColumn reference, QueryNode parent)
	{
		super(parent);
		this.reference = reference;
	}

	@Override
	public String getColumnName() { return reference.getColumnName(); }

	@Override
	public String getTableName() { return reference.getTable() == null ? null : reference.getTable().getName(); }

	public void bind(BindContext context) { column = context.findColumn(getTableName(), getColumnName()); }

	public EvaluationResult
	evaluate(RowContext rows)
	{
		return new ScalarResult(rows.getValue(getColumnName()), column == null ? java.sql.Types.NULL : column.getDataType(), null);
	}

	/**
	 * The copy shares the reference and parent; binding is done by calling bind on the copy.
	 */
	protected ExpressionTreeNode copy() { return new ColumnReferenceNode(reference, getParent()); }
}

/*
 * A plan leaf for a literal: bind builds its column description from the literal's type and alias,
 * and evaluate returns the value with that type.
 */
package CalreMex;

public class LiteralNode extends ExpressionTreeNode
{
	private final Literal literal;
	private final String alias;

	public LiteralNode(Literal literal, QueryNode parent, String alias)
	{
		super(parent);
		this.literal = literal;
		this.alias = alias;
	}

	public void
	bind(BindContext context) throws Exception
	{
		// A literal's type needs no context, so null is passed.
		int type = literal.resolveArgument(null).typeId;
		// DataTypes gives the JDBC name, INTEGER for code 4; alias serves as both column name and
		// label.
		column = new ColumnInfo(-1, "", "", null, null, alias, alias, DataTypes.getTypeName(type), 0, 0, 0, 0, false, false, true, true, false, false, false, null, null, null);
	}

	public EvaluationResult evaluate(RowContext rows) throws Exception { return new ScalarResult(literal.getValue(), literal.resolveArgument(null).typeId, null); }

	/**
	 * A copy shares the same literal, parent and alias.
	 */
	protected ExpressionTreeNode copy() throws Exception { return new LiteralNode(literal, getParent(), alias); }
}

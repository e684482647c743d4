/*
 * Binds the aliased expression's node and describes the result as a nullable column named by the
 * alias, with the expression's type, size, precision and scale. Evaluation is passed straight to
 * that node.
 */
package CalreMex;

// an expression given a name: its column takes the alias, its value is the expression's
public class AliasNode extends ColumnNode
{
	private final String alias;
	private final PlanNode expression;
	private final EngineConnection connection;

	public AliasNode(SqlAlias alias, QueryNode parent, EngineConnection connection)
	{
		super(alias, alias.getAlias(), parent);
		this.alias = alias.getAlias();
		// The connection is assigned before the expression node is built, so the catalog lookup
		// handed to nodeFor can reach it.
		this.connection = connection;
		this.expression = nodeFor(alias.getExpression());
		addChild(alias.getExpression(), expression);
	}

	@Override
	protected Catalog getCatalog() { return connection != null ? connection.getCatalog() : super.getCatalog(); }

	protected ColumnInfo
	describe(BindContext context) throws Exception
	{
		expression.bind(context);
		// Takes the first node's column; when it yields none, the result column is NULL-typed with
		// zero size, precision and scale.
		ColumnInfo c = expression.getNodes().get(0).describeColumn(-1, 0);
		int type = c == null ? java.sql.Types.NULL : c.getDataType();
		return new ColumnInfo(-1, "", "", null, null, alias, alias, DataTypes.getTypeName(type), 0, c == null ? 0 : c.columnSize,
			c == null ? 0 : c.precision, c == null ? 0 : c.scale, false, false, true, true, false, false, false, null, null, null);
	}

	protected EvaluationResult computeValue(RowContext rows, ColumnInfo column) throws Exception { return expression.evaluate(rows); }
}

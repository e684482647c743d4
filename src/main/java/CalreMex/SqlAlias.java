/*
 * Wraps an expression under an alias. Type resolution and evaluation pass straight through to the
 * wrapped expression, so the alias only adds the name that callers read through getAlias.
 */
package CalreMex;

// an expression named AS an alias
public class SqlAlias extends SqlExpression
{
	private final SqlExpression expression;
	private final String alias;

	public SqlAlias(SqlExpression expression, String alias)
	{
		this.expression = expression;
		this.alias = alias;
	}

	public SqlExpression getExpression() { return expression; }

	public String getAlias() { return alias; }

	public ResolvedType resolveArgument(EvaluationContext context) throws Exception { return expression.resolveArgument(context); }

	public Object evaluate(EvaluationContext context, RowCursor row) throws Exception { return expression.evaluate(context, row); }
}

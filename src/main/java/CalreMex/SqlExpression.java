package CalreMex;

// an expression of a parsed statement, which can give its type and its value over a row
public abstract class SqlExpression extends SqlNode
{
	/**
	 * The type without a row; evaluate gives the value over one.
	 */
	public abstract ResolvedType resolveArgument(EvaluationContext context) throws Exception;

	public abstract Object evaluate(EvaluationContext context, RowCursor row) throws Exception;
}

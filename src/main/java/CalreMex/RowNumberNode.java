/*
 * Numbers rows with a counter kept in the node itself, so only a fresh node starts again at 1.
 */
package CalreMex;

// _ROW_NUMBER_(): 1, 2, 3 ... over the rows it is evaluated for
public class RowNumberNode extends ExpressionEvaluator
{
	private int rowNumber = 0;

	public RowNumberNode(SqlFunction function, FunctionDefinition definition, QueryNode parent, EvaluationContext context)
	{
		super(function, definition, function.getName(), parent, context);
	}

	@Override
	protected EvaluationResult
	buildOutput(RowContext rows, ColumnInfo columns, boolean partialEvaluation)
	{
		// The pre-increment gives the first row 1; the results carry the plan root's options.
		return new ScalarResult(++rowNumber, java.sql.Types.INTEGER, getQuery().getOptions());
	}
}

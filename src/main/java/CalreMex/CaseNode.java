package CalreMex;

import java.util.List;

// CASE WHEN c1 THEN v1 [WHEN c2 THEN v2 ...] [ELSE v] END, its arguments c1, v1, c2, v2 ... v:
// the value of the first condition that holds, else the ELSE value or NULL; only those are evaluated
public class CaseNode extends ExpressionEvaluator
{
	public CaseNode(SqlFunction function, FunctionDefinition definition, QueryNode parent, EvaluationContext context)
	{
		super(function, definition, function.getName(), parent, context);
	}

	@Override
	protected EvaluationResult
	buildOutput(RowContext rows, ColumnInfo columns, boolean partialEvaluation) throws Exception
	{
		List<PlanNode> children = getChildren();
		Object value = null;
		int i = 0;
		// Walks the condition/value pairs; i stops at the first true condition or past the last
		// pair.
		for (; i + 1 < children.size(); i += 2)
		{
			if (IifFunction.isTrue(evaluateArg(i, rows, children.get(i), partialEvaluation)))
			{
				value = evaluateArg(i + 1, rows, children.get(i + 1), partialEvaluation);
				break;
			}
		}
		// With 5 arguments and no match, i ends at 4 and the ELSE value is taken. A match breaks
		// with i + 1 below the size, so this never overrides it.
		if (i + 1 == children.size())
			value = evaluateArg(i, rows, children.get(i), partialEvaluation);
		// The chosen value, NULL included, is converted to the column's type and size.
		return new ScalarResult(getContext().getConverter().convert(value, columns.getDataType(), columns.getColumnSize(), null), columns.getDataType(), getQuery().getOptions());
	}
}

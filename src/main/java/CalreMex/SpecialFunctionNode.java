package CalreMex;

// a function that picks one of its arguments by its first: only the first and the picked one are evaluated
public class SpecialFunctionNode extends ExpressionEvaluator
{
	public static final String[] FUNCTION_NAMES = { "IIF", "CHOOSE" };

	private final String functionName;
	private Object selector;

	public SpecialFunctionNode(SqlFunction function, String functionName, FunctionDefinition definition, QueryNode parent, EvaluationContext context)
	{
		super(function, definition, functionName, parent, context);
		this.functionName = functionName;
	}

	@Override
	protected Object
	evaluateArg(int argIndex, RowContext rows, PlanNode argNode, boolean partialEvaluation) throws Exception
	{
		// Argument 0 is the selector and is kept for the later arguments, so it has to be
		// evaluated first.
		if (argIndex == 0)
			return selector = super.evaluateArg(argIndex, rows, argNode, partialEvaluation);
		// IIF picks 1 when the selector is true, else 2; CHOOSE picks the index
		// ChooseFunction.toIndex gives.
		int picked = functionName.equalsIgnoreCase("IIF") ? (IifFunction.isTrue(selector) ? 1 : 2) : ChooseFunction.toIndex(selector);
		// Arguments not picked give null and are never evaluated.
		return argIndex == picked ? super.evaluateArg(argIndex, rows, argNode, partialEvaluation) : null;
	}
}

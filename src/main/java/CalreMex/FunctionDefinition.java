/*
 * The type comes from the call's resolved argument through TypeInfo.of; the implementation is
 * fixed at construction and returned whatever the context.
 */
package CalreMex;

// a function call and the implementation that computes it
public class FunctionDefinition
{
	private final SqlFunction function;
	private final FunctionImplementation implementation;

	public FunctionDefinition(SqlFunction function, FunctionImplementation implementation)
	{
		this.function = function;
		this.implementation = implementation;
	}

	public TypeInfo
	resolveType(EvaluationContext context) throws Exception
	{
		// The call's resolveArgument alone decides the type; the implementation plays no part.
		return TypeInfo.of(function.resolveArgument(context));
	}

	public FunctionImplementation getImplementation(EvaluationContext context) { return implementation; }
}

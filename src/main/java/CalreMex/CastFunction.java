package CalreMex;

// CAST(value AS type): the value converted to the result type
public class CastFunction implements FunctionImplementation
{
	public Object
	invoke(FunctionContext context, Object[] arguments) throws Exception
	{
		TypeInfo type = context.getResultType();
		// Type and size come from the resolved result type, not from the argument.
		return context.getConverter().convert(arguments[0], type.dataType, type.columnSize, null);
	}
}

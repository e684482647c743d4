package CalreMex;

// IIF(condition, whenTrue, whenFalse)
public class IifFunction implements FunctionImplementation
{
	// true, a number other than 0, or the text "true"
	public static boolean
	isTrue(Object value)
	{
		if (value instanceof Boolean)
			return (Boolean)value;
		// Any nonzero number is true: 0.5 is true, 0.0 false, and NaN true since NaN != 0.
		if (value instanceof Number)
			return ((Number)value).doubleValue() != 0;
		return value != null && value.toString().equalsIgnoreCase("true");
	}

	public Object
	invoke(FunctionContext context, Object[] arguments)
	{
		// Only three arguments are read, and both branches arrive already computed.
		return isTrue(arguments[0]) ? arguments[1] : arguments[2];
	}
}

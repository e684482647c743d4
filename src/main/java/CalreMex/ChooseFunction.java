package CalreMex;

// CHOOSE(index, a, b, ...): the index-th value counted from 1, or NULL
public class ChooseFunction implements FunctionImplementation
{
	public static int
	toIndex(Object value)
	{
		// Fractions truncate, so CHOOSE(2.9, a, b) gives b; text that cannot be read as a number
		// becomes 0.
		return value instanceof Number ? ((Number)value).intValue() : StringUtil.toInt(String.valueOf(value), 0);
	}

	public Object
	invoke(FunctionContext context, Object[] arguments)
	{
		int index = toIndex(arguments[0]);
		// Zero, negatives and indexes past the last value give NULL.
		return index >= 1 && index < arguments.length ? arguments[index] : null;
	}
}

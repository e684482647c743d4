package CalreMex;

// NULLIF(a, b): NULL when a equals b (numbers by value), else a
public class NullIfFunction implements FunctionImplementation
{
	public Object
	invoke(FunctionContext context, Object[] arguments)
	{
		Object a = arguments[0], b = arguments[1];
		// Numbers compare by double value, so 1 and 1.0 match; a null first argument never
		// matches.
		boolean equal = a instanceof Number && b instanceof Number
			? ((Number)a).doubleValue() == ((Number)b).doubleValue()
			: a != null && a.equals(b);
		return equal ? null : a;
	}
}

package CalreMex;

// COALESCE(a, b, ...): the first value that is not NULL
public class CoalesceFunction implements FunctionImplementation
{
	public Object
	invoke(FunctionContext context, Object[] arguments)
	{
		// Checked left to right; all NULL, or no arguments, gives NULL.
		for (Object argument : arguments)
			if (argument != null)
				return argument;
		return null;
	}
}

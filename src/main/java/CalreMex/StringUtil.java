package CalreMex;

class StringUtil
{
	public static String
	getName(Object component)
	{
		return component.getClass().getSimpleName();
	}

	public static int
	toInt(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}

	public static String
	valueOf(int value)
	{
		return Integer.toString(value);
	}
}

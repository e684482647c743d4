package CalreMex;

class TextUtil
{
	public static boolean equalsIgnoreCase(String a, String b) { return StringUtil.matches(a, b); }

	public static boolean isNullOrEmpty(String text) { return StringUtil.isEmpty(text); }

	// whether the names hold the name, without regard to case
	public static boolean
	contains(String[] names, String name)
	{
		// A null entry in names throws; a null name matches nothing.
		for (String candidate : names)
			if (candidate.equalsIgnoreCase(name))
				return true;
		return false;
	}
}

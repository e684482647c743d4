package CalreMex;

class KeyFactory
{
	// an empty key; the name, format and the types and sizes of its parts do not change how keys compare
	public static ColumnKey
	create(boolean ignoreCase, String name, Object format, int[] types, int[] sizes)
	{
		// Every call makes a new key.
		return new ColumnKey(ignoreCase);
	}
}

package CalreMex;

class SqlConstants
{
	// how a cached table holds a null value
	public static final String NULL_VALUE = "\u0000NULL";
}

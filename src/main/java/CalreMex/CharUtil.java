/*
 * Thin static wrappers over Character.isWhitespace and StringBuilder.setLength.
 */
package CalreMex;

class CharUtil
{
	public static boolean
	isWhitespace(char ch)
	{
		return Character.isWhitespace(ch);
	}

	public static void
	setLength(StringBuilder builder, int length)
	{
		builder.setLength(length);
	}
}

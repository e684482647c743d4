/*
 * Formats the position of the first parameter within name, searching from an optional start given
 * as the second parameter.
 */
package CalreMex;

public class IndexOfFunction extends ValueFormatterBase implements ValueFormatter
{
	@Override
	public String format (String name, String[] parameters) throws SftpException
	{
		if (parameters.length < 1)
			throw new SftpException(StringUtil.getName(this), "You must set at least one parameter.");
		int lastIndex = name.length() - 1;
		int start = parameters.length > 1 ? StringUtil.toInt(parameters[1], 0) : 0;
		// Clamps start into the string, e.g. 9 on "abc" becomes 2; indexOf then gives -1 when
		// absent.
		start = Math.max(0, Math.min(lastIndex, start));
		return StringUtil.valueOf(name.indexOf(parameters[0], start));
	}
}

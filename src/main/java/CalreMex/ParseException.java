/*
 * An unchecked ServiceException with a code and message, for parse errors.
 */
package CalreMex;

public class ParseException extends ServiceException
{
	public ParseException(int code, String message)
	{
		super(code, message);
	}
}

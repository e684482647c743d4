/*
 * An unchecked exception carrying a numeric code; the cause-only constructor uses code 0 and the
 * cause's message.
 */
package CalreMex;

class ServiceException extends RuntimeException
{
	private final int code;

	ServiceException(Throwable cause)
	{
		this(cause, 0, cause.getMessage());
	}

	ServiceException(int code, String message)
	{
		this(null, code, message);
	}

	ServiceException(Throwable cause, int code, String message)
	{
		super(message, cause);
		this.code = code;
	}

	public int
	getCode()
	{
		return code;
	}
}

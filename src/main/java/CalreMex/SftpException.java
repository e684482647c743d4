package CalreMex;

// a failed operation: the code is the server's or the driver's, the error message the one the code built
public class SftpException extends RuntimeException
{
	private final String code;
	ErrorMessage error;

	public SftpException(String code, String message)
	{
		this(code, message, null);
	}

	/**
	 * The code may be null; the cause becomes the Throwable's cause, and getMessage gives the
	 * message.
	 */
	public SftpException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	/**
	 * The code as given to the constructor, which no method changes.
	 */
	public String
	getCode()
	{
		return code;
	}
}

/*
 * Builds SftpException values with code "500", either from an ErrorMessage, whose text becomes the
 * message and which is kept on the exception for findError, or from any Throwable.
 */
package CalreMex;

class ExceptionUtil
{
	public static SftpException
	create(ErrorMessage message)
	{
		return createWithCause(message, null);
	}

	public static SftpException
	createWithCause(ErrorMessage message, Throwable cause)
	{
		SftpException e = new SftpException("500", message.text, cause);
		e.error = message;
		return e;
	}

	public static SftpException
	fromMessage(ErrorMessage message)
	{
		return create(message);
	}

	public static SftpException
	wrap(ErrorMessage message)
	{
		return create(message);
	}

	public static SftpException
	wrap(Throwable e)
	{
		// An SftpException comes back as is, so wrapping twice adds no layer and keeps its code
		// and error.
		if (e instanceof SftpException)
			return (SftpException)e;
		return new SftpException("500", StringUtil.getMessage(e), e);
	}

	// the message an error was built from, or null for another exception
	public static ErrorMessage
	findError(Exception e)
	{
		return e instanceof SftpException ? ((SftpException)e).error : null;
	}
}

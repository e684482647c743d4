/*
 * ServiceException for compression failures; code, message and optional cause go straight to the
 * superclass.
 */
package CalreMex;

public class CompressionException extends ServiceException
{
	CompressionException(int code, String message)
	{
		super(code, message);
	}

	CompressionException(Throwable cause, int code, String message)
	{
		super(cause, code, message);
	}
}

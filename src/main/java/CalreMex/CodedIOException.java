/*
 * IOException that carries an integer code with its message; the two-argument constructor sets no
 * cause.
 */
package CalreMex;

import java.io.IOException;

class CodedIOException extends IOException
{
	private final int code;

	CodedIOException(int code, String message)
	{
		this(null, code, message);
	}

	CodedIOException(Throwable cause, int code, String message)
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

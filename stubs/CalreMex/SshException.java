package CalreMex;

// Stand-in for the SFTP client component's exception (see SftpClient): an error with the client's code.
public class SshException extends RuntimeException
{
	private final int errorCode;

	public SshException(int errorCode, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int
	getErrorCode()
	{
		return errorCode;
	}
}

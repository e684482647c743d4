package CalreMex;

public class SftpException extends Exception
{
	private final String code;

	public SftpException(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public String
	getCode()
	{
		return code;
	}
}

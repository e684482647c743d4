/*
 * An SftpException for bad settings, always carrying the code "500".
 */
package CalreMex;

public class ConfigurationException extends SftpException
{
	public ConfigurationException(String message)
	{
		super("500", message);
	}
}

/*
 * Callback that formats a named value from string parameters and may fail with SftpException.
 */
package CalreMex;

public interface ValueFormatter
{
	String format(String name, String[] parameters) throws SftpException;
}

/*
 * Checked exception carrying only a message.
 */
package CalreMex;

public class CipherException extends Exception
{
	public CipherException(String message)
	{
		super(message);
	}
}

/*
 * Abstract class with the same format signature as ValueFormatter, though it does not implement
 * that interface.
 */
package CalreMex;

public abstract class ValueFormatterBase
{
	public abstract String format(String name, String[] parameters) throws SftpException;
}

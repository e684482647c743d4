/*
 * Turns a byte range into its output in one final call.
 */
package CalreMex;

public interface CryptoTransform
{
	byte[] transformFinalBlock(byte[] input, int offset, int length) throws CryptoException;
}

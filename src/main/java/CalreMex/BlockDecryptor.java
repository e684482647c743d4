/*
 * Decrypting counterpart of BlockEncryptor: the same DESede setup, run in the JDK's decrypt mode.
 */
package CalreMex;

public class BlockDecryptor extends BlockEncryptor
{
	public BlockDecryptor(byte[] keyBytes, byte[] iv, int mode, int padding, int feedbackSize) throws CryptoException
	{
		super(javax.crypto.Cipher.DECRYPT_MODE, keyBytes, iv, mode, padding, feedbackSize);
	}
}

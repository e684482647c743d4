/*
 * Wraps one JDK DESede cipher, set up once in the constructor for encryption or, through the
 * protected constructor, for decryption. transformFinalBlock then runs single doFinal passes.
 * Every JDK exception from setup or transform is rethrown as a CryptoException carrying only its
 * message.
 */
package CalreMex;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// a Triple DES transform on the JDK's DESede
public class BlockEncryptor implements CryptoTransform
{
	private final javax.crypto.Cipher cipher;

	public BlockEncryptor(byte[] keyBytes, byte[] iv, int mode, int padding, int feedbackSize) throws CryptoException
	{
		this(javax.crypto.Cipher.ENCRYPT_MODE, keyBytes, iv, mode, padding, feedbackSize);
	}

	protected BlockEncryptor(int direction, byte[] keyBytes, byte[] iv, int mode, int padding, int feedbackSize) throws CryptoException
	{
		byte[] key = keyBytes;
		// A 16-byte key becomes 24 bytes by appending its first 8 bytes; keys of any other length
		// are passed on unchanged.
		if (key.length == 16)
		{
			// two-key Triple DES: K1 K2 K1
			key = new byte[24];
			System.arraycopy(keyBytes, 0, key, 0, 16);
			System.arraycopy(keyBytes, 0, key, 16, 8);
		}
		// Any mode other than MODE_ECB becomes CBC, and any padding other than PADDING_NONE
		// becomes PKCS5Padding.
		String modeName = mode == SymmetricCipher.MODE_ECB ? "ECB" : "CBC";
		String paddingName = padding == SymmetricCipher.PADDING_NONE ? "NoPadding" : "PKCS5Padding";
		try
		{
			cipher = javax.crypto.Cipher.getInstance("DESede/" + modeName + "/" + paddingName);
			SecretKeySpec spec = new SecretKeySpec(key, "DESede");
			// ECB takes no IV, so iv is read only in CBC mode.
			if (mode == SymmetricCipher.MODE_ECB)
				cipher.init(direction, spec);
			else
				cipher.init(direction, spec, new IvParameterSpec(iv));
		}
		catch (Exception e)
		{
			throw new CryptoException(e.getMessage());
		}
	}

	public byte[]
	transformFinalBlock(byte[] input, int offset, int length) throws CryptoException
	{
		try
		{
			return cipher.doFinal(input, offset, length);
		}
		catch (Exception e)
		{
			throw new CryptoException(e.getMessage());
		}
	}
}

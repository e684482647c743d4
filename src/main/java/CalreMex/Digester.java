/*
 * setAlgorithm must be called first, since reset, update, digest and hash all use the
 * MessageDigest it sets. update feeds data in pieces and digest finishes them; hash digests one
 * array at once. pbkdf2 is static and needs no setup.
 */
package CalreMex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

// message digests and PBKDF2 on the JDK
class Digester
{
	private MessageDigest digest;

	public static boolean
	isFipsMode()
	{
		return false;
	}

	public void
	setAlgorithm(String name) throws CryptoException
	{
		try
		{
			digest = MessageDigest.getInstance(name);
		}
		catch (Exception e)
		{
			throw new CryptoException("Unsupported hash algorithm: " + name);
		}
	}

	public void
	reset()
	{
		digest.reset();
	}

	public void
	update(byte[] data, boolean last)
	{
		// The last flag is not used; digest() finishes the hash.
		digest.update(data);
	}

	public byte[]
	digest()
	{
		return digest.digest();
	}

	public byte[]
	hash(byte[] data)
	{
		return digest.digest(data);
	}

	public static byte[]
	pbkdf2(String hashName, byte[] password, byte[] salt, int iterations, int numBytes) throws CryptoException
	{
		// Drops HMAC and dashes from the upper-cased name: "HmacSHA-256" becomes "SHA256", giving
		// PBKDF2WithHmacSHA256.
		String hmac = hashName.toUpperCase().replace("HMAC", "").replace("-", "");
		try
		{
			// The password bytes are decoded as UTF-8 into the chars PBEKeySpec takes.
			char[] chars = new String(password, StandardCharsets.UTF_8).toCharArray();
			// The key length is in bits: 32 bytes ask for 256.
			PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, numBytes * 8);
			return SecretKeyFactory.getInstance("PBKDF2WithHmac" + hmac).generateSecret(spec).getEncoded();
		}
		catch (Exception e)
		{
			throw new CryptoException(e.getMessage());
		}
	}
}

/*
 * Derives key and IV bytes from a passphrase and salt by repeated hashing, configured through the
 * setters before deriveKey is called. deriveKeyInto requests exactly key.length plus iv.length
 * bytes from pbkdf1 and splits them, key first. Hash names containing "hmac" are sent to
 * Digester.pbkdf2; any other name uses a chained digest that is refused in FIPS mode.
 */
package CalreMex;

public class KeyDeriver
{
	private static final byte[] EMPTY = new byte[0];

	// hash name, passphrase and salt used in deriving keys
	private String hashName = "MD5";
	private String passphrase = "";
	private byte[] salt = new byte[0];


	public KeyDeriver()
	{
	}

	public void
	setHashName(
			String name )
	{
		hashName = name;
	}

	public void
	setPassphrase(
			String passphrase)
	{
		this.passphrase = passphrase;
	}

	public void
	setSalt(
			byte[] salt)
	{
		this.salt = salt;
	}

	public void
	deriveKey(
			int iterations,
				byte[]	 key,
				byte[]	 iv)
		throws CryptoException
	{
		deriveKeyInto(iterations, key, iv, false);
	}


	/**
	 * A null key or iv is skipped; a 16-byte key and 8-byte iv request 24 bytes, the key getting
	 * bytes 0–15 and the iv bytes 16–23.
	 */
	public void
	deriveKeyInto(
			int iterations,
				byte[]	 key,
				byte[]	 iv,
				boolean		 swapOrder)
		throws CryptoException
	{
		int size = 0;
		if (key != null) size += key.length;
		if (iv  != null) size += iv.length;

		byte[] result = pbkdf1(iterations, hashName, passphrase, salt, size, swapOrder);

		// fill key and iv from the derived bytes
		int offset = 0;
		if (key != null)
		{
			System.arraycopy(result, offset, key, 0, key.length);
			offset += key.length;
		}

		if (iv != null)
		{
			System.arraycopy(result, offset, iv, 0, iv.length);
			offset += iv.length;
		}
	}


	public static byte[]
	pbkdf1(
			int		iterations,
				String	hashName,
				String	passphrase,
				byte[]	 salt,
				int			   numBytes,
				boolean			   reverseOrder)
		throws CryptoException
	{
		// The test ignores case, so a name like HmacSHA256 takes this path and reverseOrder has no
		// effect.
		if ( hashName.toLowerCase().indexOf( "hmac" ) >= 0 )
		{
			// this is a PBKDF2 function
			return Digester.pbkdf2( hashName, TextEncoding.getBytes(passphrase), salt, iterations, numBytes );
		}

		if ( Digester.isFipsMode() )
		{
			throw new CryptoException("PBKDF1 is not supported in FIPS approved mode.");
		}

		// create a digester
		Digester digester = new Digester();
		digester.setAlgorithm(hashName);

		// A null passphrase is treated as empty, which hashes no passphrase bytes.
		if (passphrase == null || passphrase.length() <= 0)
			passphrase = "";

		byte[] secretBytes = (passphrase.length() > 0) ? TextEncoding.getBytes(passphrase) : EMPTY;
		byte[] saltBytes = (salt == null) ? EMPTY : salt;

		byte[] hash;
		byte[] results = new byte[numBytes];

		int c;
		int i, j = 0;

		// iterate
		hash = EMPTY;

		// Each round hashes the previous hash, the passphrase and the salt, then rehashes
		// iterations-1 more times, and the round outputs are concatenated; with a 16-byte MD5
		// digest and numBytes 24, two rounds run, taking 16 bytes then 8.
		while (j < numBytes)
		{
			digester.reset();

			// the previous hash goes before or after the passphrase
			if (!reverseOrder)
				digester.update(hash, false);
			digester.update(secretBytes, false);
			if (reverseOrder)
				digester.update(hash, false);
			digester.update(saltBytes, true);

			hash = digester.digest();

			for(i = 1; i < iterations; i++)
				hash = digester.hash(hash);

			// fill the result buffer
			for(c = 0; j < numBytes && c < hash.length; j++, c++)
				results[j] = hash[c];
		}

		return( results );
	}

}

/*
 * Base for block ciphers. Subclasses fill legalKeySizes and create the encrypting and decrypting
 * transforms. This class checks a key's size before keeping a copy, and lets subclasses reject DES
 * weak keys one eight-byte part at a time.
 */
package CalreMex;

public abstract class SymmetricCipher
{
	public static final int MODE_CBC = 1;
	public static final int MODE_ECB = 2;
	public static final int PADDING_NONE = 1;
	public static final int PADDING_PKCS7 = 2;

	// DES weak keys, compared without their parity bits
	private static final long[] WEAK_KEYS = {
		0x0101010101010101L, 0xFEFEFEFEFEFEFEFEL, 0xE0E0E0E0F1F1F1F1L, 0x1F1F1F1F0E0E0E0EL
	};

	protected KeySizes[] legalKeySizes;
	protected int keySizeValue;
	protected int blockSizeValue;
	protected int feedbackSizeValue;
	protected byte[] keyValue;
	protected int modeValue = MODE_CBC;
	protected int paddingValue = PADDING_PKCS7;

	public abstract CryptoTransform createEncryptor(byte[] keyBytes, byte[] iv) throws CryptoException;

	public abstract CryptoTransform createDecryptor(byte[] keyBytes, byte[] iv) throws CryptoException;

	public void
	setKey(byte[] keyBytes) throws CryptoException
	{
		for (KeySizes sizes : legalKeySizes)
		{
			// Sizes are compared in bits, so a 16-byte key is tested as 128.
			if (sizes.isLegal(keyBytes.length * 8))
			{
				keyValue = keyBytes.clone();
				keySizeValue = keyBytes.length * 8;
				return;
			}
		}
		throw new CryptoException("Specified key is not a valid size for this algorithm.");
	}

	protected void
	checkKeyPart(byte[] key, int offset) throws CryptoException
	{
		// Builds a big-endian 64-bit value from the eight bytes at offset. Masking each byte with
		// 0xFE drops its parity bit, so keys that differ only in parity compare equal. The key
		// must hold eight bytes from offset.
		long part = 0;
		for (int i = 0; i < 8; i++)
			part = (part << 8) | (key[offset + i] & 0xFE);
		for (long weak : WEAK_KEYS)
			if (part == (weak & 0xFEFEFEFEFEFEFEFEL))
				throw new CryptoException("Specified key is a known weak key and cannot be used.");
	}
}

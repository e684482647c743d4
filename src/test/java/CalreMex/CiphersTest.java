/*
 * Checks the cipher and key-derivation classes against the JDK or against fixed expected outputs,
 * and checks that each cipher decrypts what it encrypts. Inputs come from seeded Random
 * generators, so every run uses the same bytes.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CiphersTest
{
	private static final HexFormat HEX = HexFormat.of();

	/**
	 * A fixed seed makes the bytes repeatable, so a failure can be reproduced exactly.
	 */
	private static byte[] random(int length, int seed)
	{
		byte[] bytes = new byte[length];
		new Random(seed).nextBytes(bytes);
		return bytes;
	}

	@Test
	void tripleDesMatchesJdkAndDecrypts() throws Exception
	{
		byte[] key = random(24, 1), iv = random(8, 2), data = random(37, 3);
		AesKeyConfig des = new AesKeyConfig();
		des.setKey(key);
		// AesKeyConfig's output must equal the JDK's DESede in CBC mode with PKCS5 padding for a
		// 37-byte input, which is not a multiple of the 8-byte block, so padding is exercised too.
		byte[] encrypted = des.createEncryptor(key, iv).transformFinalBlock(data, 0, data.length);
		javax.crypto.Cipher jdk = javax.crypto.Cipher.getInstance("DESede/CBC/PKCS5Padding");
		jdk.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		assertArrayEquals(jdk.doFinal(data), encrypted);
		assertArrayEquals(data, des.createDecryptor(key, iv).transformFinalBlock(encrypted, 0, encrypted.length));
	}

	@Test
	void tripleDesRefusesBadKeys()
	{
		AesKeyConfig des = new AesKeyConfig();
		// A 20-byte key is refused because it is neither 16 nor 24 bytes.
		assertThrows(CryptoException.class, () -> des.setKey(new byte[20]));
		byte[] weak = random(16, 4);
		Arrays.fill(weak, 8, 16, (byte)0xE0);
		Arrays.fill(weak, 12, 16, (byte)0xF1);
		// The 16-byte key with the byte pattern set above must also be refused, even though its
		// length is allowed.
		assertThrows(CryptoException.class, () -> des.setKey(weak));
	}

	@Test
	void xteaRoundTrips()
	{
		int[] keys = new int[4];
		// Expands the 16 key bytes into four ints, which encipher and decipher then take in place
		// of raw bytes.
		XteaCipher.expandKey(random(16, 5), keys);
		byte[] block = random(8, 6), original = block.clone();
		XteaCipher.encipher(block, keys, 32);
		assertFalse(Arrays.equals(original, block));
		// Deciphering with the same keys and 32 rounds must restore the block changed in place.
		XteaCipher.decipher(block, keys, 32);
		assertArrayEquals(original, block);
	}

	@Test
	void xtsMatchesIeeeVectorAndDecrypts() throws Exception
	{
		// With an all-zero 32-byte key and counter 0, the output for a zero block must equal the
		// fixed hex string below.
		GcmLikeCipher zero = new GcmLikeCipher(new byte[32], true);
		zero.setCounter(0);
		assertEquals("917cf69ebd68b2ec9b9fe9a3eadda692cd43d2f59598ed858c02c2652fbf922e",
			HEX.formatHex(zero.doFinal(new byte[32], 0, 32)));
		byte[] key = random(64, 7);
		// Lengths 64, 45 and 1200 cover exact multiples of 16 and a length that is not one; each
		// must decrypt back with the same key and counter.
		for (int length : new int[] { 64, 45, 1200 })
		{
			byte[] data = random(length, length);
			GcmLikeCipher encrypt = new GcmLikeCipher(key, true);
			encrypt.setCounter(3);
			byte[] encrypted = encrypt.doFinal(data, 0, length);
			GcmLikeCipher decrypt = new GcmLikeCipher(key, false);
			decrypt.setCounter(3);
			assertArrayEquals(data, decrypt.doFinal(encrypted, 0, length), "length " + length);
		}
		// Input shorter than one 16-byte block is refused with CipherException.
		assertThrows(CipherException.class, () -> zero.doFinal(new byte[15], 0, 15));
	}

	@Test
	void keyDeriverMatchesOpenSslAndPbkdf2() throws Exception
	{
		KeyDeriver deriver = new KeyDeriver();
		deriver.setPassphrase("secret");
		deriver.setSalt(HEX.parseHex("0102030405060708"));
		byte[] key = new byte[32], iv = new byte[16];
		// One iteration fills both a 32-byte key and a 16-byte IV from the passphrase and salt,
		// and both are compared with fixed hex values.
		deriver.deriveKey(1, key, iv);
		assertEquals("c9e5a1bd216dbe1317e230cef48f38ee7f0e17ad64022144bccec4a1aa2879ab", HEX.formatHex(key));
		assertEquals("e24b32bbbc4ef02ecbcb6576523ad893", HEX.formatHex(iv));

		byte[] first = new byte[16], second = new byte[16];
		deriver.deriveKeyInto(1, first, second, true);
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update("secret".getBytes(StandardCharsets.UTF_8));
		md5.update(first);
		// The second output must equal MD5 over the passphrase, then the first output, then the
		// salt, since digest adds the salt before finishing.
		assertArrayEquals(md5.digest(HEX.parseHex("0102030405060708")), second);

		deriver.setHashName("HMACSHA1");
		deriver.setPassphrase("password");
		deriver.setSalt("salt".getBytes(StandardCharsets.UTF_8));
		byte[] derived = new byte[20];
		deriver.deriveKey(2, derived, null);
		// With HMACSHA1, two iterations and a 20-byte output, the result must match the fixed
		// value; a null IV array is accepted when only a key is needed.
		assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", HEX.formatHex(derived));
	}
}

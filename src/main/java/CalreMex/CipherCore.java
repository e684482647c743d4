/*
 * Builds the S-box and its inverse once, expands a key into encryption round keys plus a reversed
 * copy for decryption, and transforms one block in place. Callers run expandKey first, then pass
 * its round count and the matching key array to encrypt or decrypt. Byte r of column c sits at
 * block index r + 4c.
 */
package CalreMex;

// the AES block cipher (FIPS-197): one 16-byte block in place, with round keys as big-endian words
class CipherCore
{
	private static final int[] SBOX = new int[256];
	private static final int[] INVERSE_SBOX = new int[256];

	static
	{
		// walk the multiplicative group by 3 and its inverse, then apply the affine map
		int p = 1, q = 1;
		do
		{
			// p times 3 in GF(2^8), reduced by 0x1B when the top bit overflows.
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
			// These steps divide q by 3, so q stays the inverse of p.
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xFF;
			if ((q & 0x80) != 0)
				q ^= 0x09;
			// Affine map: q xored with its left rotations by 1 to 4 bits; the constant 0x63
			// follows.
			int x = q ^ rotate(q, 1) ^ rotate(q, 2) ^ rotate(q, 3) ^ rotate(q, 4);
			SBOX[p] = (x ^ 0x63) & 0xFF;
		}
		while (p != 1);
		// Zero has no inverse and never appears in the walk, so it is set separately.
		SBOX[0] = 0x63;
		// The inverse table is built by reading the forward table backwards.
		for (int i = 0; i < 256; i++)
			INVERSE_SBOX[SBOX[i]] = i;
	}

	private static int
	rotate(int value, int shift)
	{
		// 8-bit left rotation; value must already be in 0..255.
		return ((value << shift) | (value >> (8 - shift))) & 0xFF;
	}

	private static int
	multiply(int a, int b)
	{
		// Shift-and-add multiplication in GF(2^8); for example, multiply(0x57, 0x13) gives 0xFE.
		int result = 0;
		for (; b != 0; b >>= 1)
		{
			if ((b & 1) != 0)
				result ^= a;
			a = ((a << 1) ^ ((a & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
		}
		return result;
	}

	private static int
	subWord(int word)
	{
		return SBOX[word >>> 24] << 24 | SBOX[(word >>> 16) & 0xFF] << 16 | SBOX[(word >>> 8) & 0xFF] << 8 | SBOX[word & 0xFF];
	}

	// expands the key into encryption round keys, and the same rounds in reverse order for decryption;
	// returns the round count
	public static int
	expandKey(byte[] key, int offset, int length, int[] encryptKeys, int[] decryptKeys)
	{
		// Key length sets the schedule: 16 bytes give 10 rounds and 44 words, 24 give 12 and 52,
		// 32 give 14 and 60. Both arrays must hold that many words.
		int nk = length / 4;
		int rounds = nk + 6;
		int words = 4 * (rounds + 1);
		int rcon = 1;
		for (int i = 0; i < words; i++)
		{
			if (i < nk)
			{
				int at = offset + 4 * i;
				encryptKeys[i] = (key[at] & 0xFF) << 24 | (key[at + 1] & 0xFF) << 16 | (key[at + 2] & 0xFF) << 8 | (key[at + 3] & 0xFF);
				continue;
			}
			int temp = encryptKeys[i - 1];
			if (i % nk == 0)
			{
				// Rotates the word left one byte, substitutes it and xors rcon into the top byte;
				// rcon runs 1, 2, 4, … 0x80, 0x1B, 0x36.
				temp = subWord(temp << 8 | temp >>> 24) ^ (rcon << 24);
				rcon = multiply(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
				temp = subWord(temp);
			encryptKeys[i] = encryptKeys[i - nk] ^ temp;
		}
		for (int round = 0; round <= rounds; round++)
			System.arraycopy(encryptKeys, 4 * (rounds - round), decryptKeys, 4 * round, 4);
		return rounds;
	}

	private static void
	addRoundKey(byte[] block, int[] keys, int round)
	{
		for (int i = 0; i < 16; i++)
			block[i] ^= keys[4 * round + i / 4] >>> (24 - 8 * (i % 4));
	}

	private static void
	substitute(byte[] block, int[] box)
	{
		for (int i = 0; i < 16; i++)
			block[i] = (byte)box[block[i] & 0xFF];
	}

	// row r of column c moves to column c - r, or c + r when inverse
	private static void
	shiftRows(byte[] block, boolean inverse)
	{
		// Reading from a copy avoids overwriting bytes that are still needed; row 0 never moves.
		byte[] copy = block.clone();
		for (int r = 1; r < 4; r++)
			for (int c = 0; c < 4; c++)
			{
				int from = inverse ? (c + 4 - r) % 4 : (c + r) % 4;
				block[r + 4 * c] = copy[r + 4 * from];
			}
	}

	private static void
	mixColumns(byte[] block, int[] matrix)
	{
		for (int c = 0; c < 16; c += 4)
		{
			// The column is copied first because each output byte overwrites an input that the
			// other rows still need.
			int[] a = { block[c] & 0xFF, block[c + 1] & 0xFF, block[c + 2] & 0xFF, block[c + 3] & 0xFF };
			for (int r = 0; r < 4; r++)
				block[c + r] = (byte)(multiply(a[0], matrix[(4 - r) % 4]) ^ multiply(a[1], matrix[(5 - r) % 4])
					^ multiply(a[2], matrix[(6 - r) % 4]) ^ multiply(a[3], matrix[(7 - r) % 4]));
		}
	}

	private static final int[] MIX = { 2, 3, 1, 1 };
	private static final int[] INVERSE_MIX = { 14, 11, 13, 9 };

	public static void
	encrypt(byte[] block, int[] keys, int rounds)
	{
		addRoundKey(block, keys, 0);
		for (int round = 1; round <= rounds; round++)
		{
			substitute(block, SBOX);
			shiftRows(block, false);
			// The last round omits the column mix in both directions.
			if (round != rounds)
				mixColumns(block, MIX);
			addRoundKey(block, keys, round);
		}
	}

	public static void
	decrypt(byte[] block, int[] keys, int rounds)
	{
		addRoundKey(block, keys, 0);
		for (int round = 1; round <= rounds; round++)
		{
			shiftRows(block, true);
			substitute(block, INVERSE_SBOX);
			addRoundKey(block, keys, round);
			if (round != rounds)
				mixColumns(block, INVERSE_MIX);
		}
	}
}

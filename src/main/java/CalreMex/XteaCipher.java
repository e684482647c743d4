/*
 * Implements a 64-bit block cipher on two big-endian 32-bit halves. expandKey copies the first 16
 * key bytes into four words. encipher runs the given number of rounds, adding delta to sum each
 * round. decipher undoes the rounds in reverse, starting from delta times rounds.
 */
package CalreMex;

public class XteaCipher extends CipherBase
{

	private static int readInt(byte[] data, int position)
	{
		// Reads four bytes big-endian; each mask strips the sign extension of its byte.
		return data[position + 0] << 24 & 0xff << 24 |
		       data[position + 1] << 16 & 0xff << 16 |
		       data[position + 2] <<  8 & 0xff <<  8 |
		       data[position + 3] <<  0 & 0xff <<  0;
	}

	/**
	 * Writes big-endian, the inverse of readInt.
	 */
	private static void writeInt(int value, byte[] data, int position)
	{
		data[position + 0] = (byte) (value >>> 24);
		data[position + 1] = (byte) (value >>> 16);
		data[position + 2] = (byte) (value >>> 8);
		data[position + 3] = (byte) (value >>> 0);
	}

	static void expandKey(byte[] key, int []xkbuf)
	{
		int i;

		for (i = 0; i < 4; i++) {
			int k = readInt(key, i * 4);
			xkbuf[i] = k;
		}
	}


	static void encipher(byte []databuf, int []xkBuf, int rounds)
	{
		int   sum = 0;
		int   X = readInt(databuf, 0);
		int   Y = readInt(databuf, 4);
		int   delta = 0x9E3779B9;
		int   i;

		// Each round updates X from Y with key words 0 and 1, then Y from the new X with key words
		// 2 and 3.
		for (i = 0; i < rounds; i++) {
			sum += delta;
			X  += ((Y << 4)  + xkBuf[0]) ^ (Y + sum) ^ ((Y >>> 5) + xkBuf[1]);
			Y  += ((X << 4)  + xkBuf[2]) ^ (X + sum) ^ ((X >>> 5) + xkBuf[3]);

		}

		writeInt(X, databuf, 0);
		writeInt(Y, databuf, 4);

	}

	static void decipher(byte []databuf, final int[] xkBuf, int rounds)
	{
		int  sum;
		int X = readInt(databuf, 0);
		int Y = readInt(databuf, 4);
		int delta = 0x9E3779B9;
		int i;


		// 0xC6EF3720 equals delta * 32 in 32-bit arithmetic, so both branches give the sum the
		// final encipher round used.
		if (rounds == 32) sum = 0xC6EF3720;
		else sum = delta * rounds;

		for (i = 0; i < rounds; i++) {
			// Y is undone before X because encipher updated X first within each round.
			Y -= ((X << 4) + xkBuf[2]) ^ (X + sum) ^ ((X >>> 5) + xkBuf[3]);
			X -= ((Y << 4) + xkBuf[0]) ^ (Y + sum) ^ ((Y >>> 5) + xkBuf[1]);
			sum -= delta;

		}

		writeInt(X, databuf, 0);
		writeInt(Y, databuf, 4);

	}

}

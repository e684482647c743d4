package CalreMex;

class ByteUtils
{
	// writes value little-endian into length bytes, zero past its eight
	public static void
	writeLong(long value, byte[] buffer, int offset, int length)
	{
		// writeLong(0x0102, b, 0, 10) writes 02 01 and then eight zero bytes; a length below 8
		// drops the high bytes.
		for (int i = 0; i < length; i++)
			buffer[offset + i] = i < 8 ? (byte)(value >>> (8 * i)) : 0;
	}
}

/*
 * Compression message helpers: text for an error code, a name for an algorithm byte, and uppercase
 * hex of the first length bytes of a buffer.
 */
package CalreMex;

class CompressionErrors
{
	public static String
	getMessage(int code)
	{
		return code == 131 ? "The compressed data packet holds no data." : "Compression error " + code + ".";
	}

	// RFC 4880 9.3
	public static String
	getAlgorithmName(byte algorithm)
	{
		switch (algorithm)
		{
			case 0: return "Uncompressed";
			case 1: return "ZIP";
			case 2: return "ZLIB";
			case 3: return "BZip2";
			// The byte is signed, so (byte)0x80 prints as "Unknown (-128)".
			default: return "Unknown (" + algorithm + ")";
		}
	}

	public static void
	appendHex(byte[] data, int length, Filter.Text output)
	{
		for (int i = 0; i < length; i++)
			output.append(String.format("%02X", data[i]));
	}
}

/*
 * Encodes text as UTF-8 bytes; a null text throws.
 */
package CalreMex;

import java.nio.charset.StandardCharsets;

class TextEncoding
{
	public static byte[]
	getBytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}
}

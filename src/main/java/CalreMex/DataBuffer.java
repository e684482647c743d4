/*
 * A growable byte buffer over ByteArrayOutputStream; write is the same as append, and both copy
 * from offset zero.
 */
package CalreMex;

import java.io.ByteArrayOutputStream;

class DataBuffer
{
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void
	append(byte[] data, int length)
	{
		bytes.write(data, 0, length);
	}

	public void
	write(byte[] data, int length)
	{
		append(data, length);
	}

	public byte[]
	getBytes()
	{
		return bytes.toByteArray();
	}

	public int
	length()
	{
		return bytes.size();
	}

	public void
	clear()
	{
		// reset keeps the allocated capacity and drops the content.
		bytes.reset();
	}
}

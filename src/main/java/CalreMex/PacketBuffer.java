/*
 * Either reads big-endian ints and byte runs from an array slice, or collects written ones into a
 * growing array. The constructor used decides which mode applies, and the other mode's field stays
 * null.
 */
package CalreMex;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

// big-endian reader over part of an array, or a growing writer
class PacketBuffer
{
	private ByteBuffer reader;
	private ByteArrayOutputStream writer;

	public PacketBuffer(byte[] buffer, int offset, int length)
	{
		// Reads start at offset, and getPosition counts from the array's start, not the slice's.
		reader = ByteBuffer.wrap(buffer, offset, length);
	}

	public PacketBuffer()
	{
		writer = new ByteArrayOutputStream();
	}

	public int
	readInt()
	{
		return reader.getInt();
	}

	public byte[]
	readBytes(int length)
	{
		byte[] bytes = new byte[length];
		reader.get(bytes);
		return bytes;
	}

	public int
	getPosition()
	{
		return reader.position();
	}

	public void
	writeInt(int value)
	{
		writeBytes(ByteBuffer.allocate(4).putInt(value).array());
	}

	public void
	writeBytes(byte[] bytes)
	{
		writer.write(bytes, 0, bytes.length);
	}

	public byte[]
	toByteArray()
	{
		return writer.toByteArray();
	}
}

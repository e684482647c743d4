/*
 * Reads and writes single bytes and 16-bit values through PacketBuffer's byte calls. start and end
 * mark the wrapped slice, so position and remaining count within it.
 */
package CalreMex;

// the TLS wire format over PacketBuffer: big-endian 8- and 16-bit fields
class TlsBuffer extends PacketBuffer
{
	private int start;
	private int end;

	public TlsBuffer(byte[] buffer, int offset, int length)
	{
		super(buffer, offset, length);
		start = offset;
		end = offset + length;
	}

	public TlsBuffer()
	{
	}

	public byte
	readByte()
	{
		return readBytes(1)[0];
	}

	public int
	readUInt16()
	{
		byte[] bytes = readBytes(2);
		// Masking with 0xFF keeps bytes above 127 from turning negative; e.g. 0x01 0x02 gives 258.
		return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
	}

	public int
	position()
	{
		return getPosition() - start;
	}

	public int
	remaining()
	{
		return end - getPosition();
	}

	public void
	writeByte(byte value)
	{
		writeBytes(new byte[] { value });
	}

	public void
	writeUInt8(int value)
	{
		writeByte((byte)value);
	}

	public void
	writeUInt16(int value)
	{
		writeBytes(new byte[] { (byte)(value >> 8), (byte)value });
	}
}

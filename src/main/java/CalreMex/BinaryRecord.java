/*
 * Serializes a type code followed by a length-prefixed byte payload through PacketBuffer; write
 * produces the layout that read consumes.
 */
package CalreMex;

class BinaryRecord
{

	public boolean flag = true;
	public int type = 0;
	public byte[] data = ComponentBase.DEFAULT_DATA;


	public
	BinaryRecord(boolean flag)
	{
		this.flag = flag;
	}

	/**
	 * The offset is a one-element array that is advanced past this record, so the caller can read
	 * several records back to back from one buffer.
	 */
	public void
	read(
			byte[]	buffer,
				int[]	offset)
	{
		PacketBuffer parser = new PacketBuffer(buffer, offset[0], buffer.length - offset[0]);
        type = parser.readInt();
        data = parser.readBytes(parser.readInt());
		offset[0] = parser.getPosition();
	}


	public byte[]
	write()
	{
		PacketBuffer builder = new PacketBuffer();
        builder.writeInt(type);
        builder.writeInt(data.length);

		if (data.length > 0)
            builder.writeBytes(data);

		return builder.toByteArray();
	}

}

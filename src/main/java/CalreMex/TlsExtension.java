package CalreMex;

class TlsExtension
{
	public int type;
	public byte[] data;

	public TlsExtension(int type, byte[] data)
	{
		this.type = type;
		this.data = data;
	}

	// the u16 values after a 1-byte length, as supported_versions holds them
	public int[]
	getValues()
	{
		TlsBuffer reader = new TlsBuffer(data, 0, data.length);
		// The length byte counts bytes, two per value, so 4 gives two values; an odd last byte is
		// not read.
		int[] values = new int[(reader.readByte() & 0xFF) / 2];
		for (int i = 0; i < values.length; ++i)
			values[i] = reader.readUInt16();
		return values;
	}
}

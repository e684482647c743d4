/*
 * Parses an extensions block: a 16-bit total length, then entries of a 16-bit type, a 16-bit
 * length and the data. It keeps the entries in order and writes them back in the same layout.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.List;

class TlsExtensions
{
	private List<TlsExtension> extensions = new ArrayList<TlsExtension>();
	// a block that was read is written back, even when it is empty
	private boolean present;

	public void
	read(TlsBuffer reader)
	{
		present = true;
		// end is counted from the position before the length field, hence the + 2; at position 0
		// with length 6, entries are read until position 8.
		int end = reader.position() + 2 + reader.readUInt16();
		while (reader.position() < end)
		{
			int type = reader.readUInt16();
			extensions.add(new TlsExtension(type, reader.readBytes(reader.readUInt16())));
		}
	}

	public byte[]
	toBytes()
	{
		// A block that was never read and holds nothing writes no bytes, not even a zero length.
		if (extensions.isEmpty() && !present)
			return Constants.EMPTY_BYTES;
		TlsBuffer body = new TlsBuffer();
		for (TlsExtension extension : extensions)
		{
			body.writeUInt16(extension.type);
			body.writeUInt16(extension.data.length);
			body.writeBytes(extension.data);
		}
		byte[] bytes = body.toByteArray();
		TlsBuffer writer = new TlsBuffer();
		writer.writeUInt16(bytes.length);
		writer.writeBytes(bytes);
		return writer.toByteArray();
	}

	public TlsExtension
	find(int type)
	{
		for (TlsExtension extension : extensions)
			if (extension.type == type)
				return extension;
		return null;
	}
}

/*
 * A packet given by setBody is parsed lazily from a byte array; beginWrite and beginRead stream
 * instead, through the buffer. Subclasses supply header parsing, decoding and the fill and flush
 * of buffer, while position and limit mark its data. On write, write copies into buffer and calls
 * flushOutput whenever it fills, and endWrite flushes the rest and marks the length known. On
 * read, read serves buffered bytes and calls fillInput when they run out.
 */
package CalreMex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// an OpenPGP packet: its body is encoded and parsed whole, or streamed through the packet's buffer
public abstract class Filter implements DataChannel
{
	public static class Text
	{
		private final StringBuilder text = new StringBuilder();

		public void append(Object value) { text.append(value); }

		public String getText() { return text.toString(); }
	}

	private int type;
	private byte[] pendingBody;
	/**
	 * True while streaming through beginWrite or beginRead; readData then leaves the source alone.
	 */
	private boolean dynamic;
	/**
	 * Bytes passed through writeChunk since beginWrite.
	 */
	private long dynamicLength;
	/**
	 * Set only by endWrite, so dynamicLength is final once this is true.
	 */
	private boolean lengthKnown;
	private InputStream source;
	private OutputStream sink;
	/**
	 * 131072 bytes, 128 KiB; write flushes each time limit reaches this size.
	 */
	protected byte[] buffer = new byte[131072];
	/**
	 * position is the next byte read returns; limit is the end of valid or queued data.
	 */
	protected int position;
	protected int limit;
	protected Text output;

	public abstract int getVersion();

	protected abstract void fillInput();

	protected abstract void flushOutput();

	protected abstract void closeStreams();

	protected abstract void decodeInto(DataBuffer target) throws CompressionException;

	protected abstract void readHeader() throws CompressionException;

	protected void
	setType(int type)
	{
		this.type = type;
	}

	// a body set by setBody is parsed on first use; a packet changed since no longer follows it
	protected void
	ensureParsed()
	{
		if (pendingBody != null)
		{
			source = new ByteArrayInputStream(pendingBody);
			pendingBody = null;
			readHeader();
		}
	}

	protected void
	markDirty()
	{
		pendingBody = null;
	}

	public boolean
	isDynamic()
	{
		return dynamic;
	}

	public boolean
	hasDynamicLength()
	{
		return lengthKnown;
	}

	public long
	getDynamicLength()
	{
		return dynamicLength;
	}

	protected void
	writeValue(DataBuffer target, long value, int size)
	{
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++)
			bytes[i] = (byte)(value >>> (8 * (size - 1 - i)));
		target.write(bytes, size);
	}

	protected long
	readValue(int size) throws CompressionException
	{
		long value = 0;
		try
		{
			for (int i = 0; i < size; i++)
			{
				int b = source.read();
				// A short packet raises code 130 rather than returning a partial value.
				if (b < 0)
					throw new CompressionException(130, "Unexpected end of packet.");
				// The inverse of writeValue: bytes 01 02 read as 258.
				value = (value << 8) | b;
			}
		}
		catch (IOException e)
		{
			throw new CompressionException(e, 130, "Unable to read packet.");
		}
		return value;
	}

	// reads the rest of the body, or length bytes; a streamed packet's data stays in its source
	protected void
	readData(DataBuffer target, int length) throws CompressionException
	{
		if (dynamic)
			return;
		try
		{
			// A negative length reads to the end of the source.
			byte[] data = length < 0 ? source.readAllBytes() : source.readNBytes(length);
			target.write(data, data.length);
		}
		catch (IOException e)
		{
			throw new CompressionException(e, 130, "Unable to read packet.");
		}
	}

	public byte[]
	getBody() throws CompressionException
	{
		// Parses a body from setBody first, so decodeInto works from its fields.
		ensureParsed();
		DataBuffer target = new DataBuffer();
		decodeInto(target);
		return target.getBytes();
	}

	public void
	setBody(byte[] body)
	{
		// dynamic false makes readData read from the source again once parsing starts.
		dynamic = false;
		pendingBody = body;
	}

	public void
	beginWrite(OutputStream sink) throws IOException
	{
		this.sink = sink;
		// Resets the counters so a reused packet starts from zero.
		dynamic = true;
		dynamicLength = 0;
		lengthKnown = false;
		limit = 0;
		// The encoded body goes to the sink first, ahead of any streamed data.
		byte[] header = getBody();
		sink.write(header);
	}

	public void
	write(byte[] data, int offset, int length)
	{
		while (length > 0)
		{
			// Copies at most the free room: with limit 131000 and 200 bytes, 72 go in, flushOutput
			// runs, then 128 more; flushOutput must reset limit, or count stays 0 and the loop
			// never ends.
			int count = Math.min(length, buffer.length - limit);
			System.arraycopy(data, offset, buffer, limit, count);
			limit += count;
			offset += count;
			length -= count;
			if (limit == buffer.length)
				flushOutput();
		}
	}

	public void
	endWrite()
	{
		// Flushes a partial buffer before closeStreams, so trailing bytes under 128 KiB reach the
		// sink.
		flushOutput();
		closeStreams();
		lengthKnown = true;
	}

	public void
	beginRead(InputStream source)
	{
		this.source = source;
		dynamic = true;
		// Drops any earlier body so ensureParsed cannot replace the new source.
		pendingBody = null;
		// Both zero means the first read calls fillInput.
		position = limit = 0;
		readHeader();
	}

	public int
	read(byte[] data, int offset, int length)
	{
		if (position >= limit)
		{
			fillInput();
			// A limit of 0 after fillInput means no more data, reported as -1.
			if (limit == 0)
				return -1;
		}
		// Returns at most what is buffered, so a caller may get fewer bytes than asked.
		int count = Math.min(length, limit - position);
		System.arraycopy(buffer, position, data, offset, count);
		position += count;
		return count;
	}

	// DataChannel: the packet's raw body bytes
	public int
	read(byte[] data, int length) throws CodedIOException
	{
		try
		{
			// Reads straight from source, bypassing buffer and fillInput; source is set by
			// beginRead or ensureParsed.
			return source.read(data, 0, length);
		}
		catch (IOException e)
		{
			throw new CodedIOException(e, 106, e.getMessage());
		}
	}

	public void
	writeChunk(byte[] data, int offset, int length) throws IOException
	{
		sink.write(data, offset, length);
		// Only bytes sent through writeChunk count; the header written in beginWrite does not.
		dynamicLength += length;
	}

	@Override
	public String
	toString()
	{
		// Each call replaces output with a new Text.
		output = new Text();
		output.append("Packet Tag: " + type + ", Version: " + getVersion());
		return output.getText();
	}
}

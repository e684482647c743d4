/*
 * Wraps a stream and adds up the lengths passed to the three-argument write, so getCount reports
 * the bytes written through that path.
 */
package CalreMex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// a download's target, which counts the bytes written to it
class CountingOutputStream extends FilterOutputStream
{
	private long count = 0;

	CountingOutputStream(OutputStream stream)
	{
		super(stream);
	}

	/**
	 * Writes the whole range to the wrapped stream at once instead of byte by byte; write(byte[])
	 * lands here too.
	 */
	@Override
	public void write(byte[] data, int offset, int length) throws IOException
	{
		out.write(data, offset, length);
		count += length;
	}

	public long getCount() { return count; }

	public OutputStream getStream() { return out; }
}

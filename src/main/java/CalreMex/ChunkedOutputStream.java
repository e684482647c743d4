/*
 * OutputStream that forwards every write straight to the channel's writeChunk, without buffering;
 * a single byte goes as a one-byte chunk.
 */
package CalreMex;

import java.io.IOException;
import java.io.OutputStream;

class ChunkedOutputStream extends OutputStream
{
	private DataChannel sink;

	ChunkedOutputStream(DataChannel channel)
	{
		sink = channel;
	}

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte)b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int offset, int length) throws IOException
	{
		sink.writeChunk(b, offset, length);
	}
}

package CalreMex;

import java.io.IOException;

/**
 * Bytes read in and written out in chunks, as a packet body is.
 */
interface DataChannel
{
	// reads up to length bytes; 0 or less at the end
	int read(byte[] buffer, int length) throws CodedIOException;

	void writeChunk(byte[] data, int offset, int length) throws IOException;
}

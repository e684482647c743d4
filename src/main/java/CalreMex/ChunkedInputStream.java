/*
 * Adapts a DataChannel to an InputStream by reading up to 131072 bytes at a time into a buffer and
 * serving bytes from it. Bytes between position and limit are unread. A fill that yields nothing
 * ends the stream.
 */
package CalreMex;

import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends InputStream {

    private DataChannel source = null;
    protected byte[] buffer = new byte[131072];
    protected int position;
    protected int limit;

    ChunkedInputStream(DataChannel channel) {
        source = channel;
    }

    //--------------------------
    // implements InputStream

    @Override
    public int read() throws IOException {
        int b = -1;

        if (position >= limit) {
            fillBuffer();

            // limit stays 0 when the channel returns zero or a negative count, so read reports end
            // of stream as -1.
            if (limit == 0) {
                return b;
            }
        }

        // Masking gives 0..255, so a data byte 0xFF is never confused with the -1 end marker.
        b = buffer[position++] & 0x00FF;

        return b;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if (offset < 0 || length < 0 ||
                length > b.length - offset) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return 0;
        }

        // The first byte is read outside the try, so its IOException reaches the caller. An error
        // after at least one byte is swallowed and the count read so far is returned.
        int c = read();
        if (c == -1) {
            return -1;
        }
        b[offset] = (byte) c;

        int i = 1;
        try {
            for (; i < length; i++) {
                c = read();
                if (c == -1) {
                    break;
                }
                b[offset + i] = (byte) c;
            }
        } catch (IOException ee) {
        }
        return i;
    }

    //----------------------
    // helper methods

    protected void fillBuffer() throws CodedIOException {
        if (source == null) {
            throw new CodedIOException(105, ErrorMessages.get(105));
        }

        // Both markers are reset before the channel read, so an empty or failed fill leaves no
        // stale bytes to serve.
        position = 0;
        limit = 0;

        int len = source.read(buffer, buffer.length);

        if (len > 0) {
            limit = len;
        }
    }
}

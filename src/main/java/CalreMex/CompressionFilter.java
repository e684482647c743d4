/*
 * Wraps a byte payload in a filter that stores or restores it compressed under one of four
 * algorithm codes: 0 keeps bytes as they are, 1 is raw deflate with no zlib header, 2 is
 * zlib-wrapped deflate and 3 is bzip2. compress and decompressInto handle a whole payload at once
 * and build a fresh stream on each call. fillInput, flushOutput and closeStreams instead stream
 * data chunk by chunk, through chains created on first use and kept in the two stream fields.
 * decodeInto writes the algorithm byte followed by the payload, and readHeader reads them back in
 * that order.
 */
package CalreMex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import static org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream.MAX_BLOCKSIZE;
import static org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream.MIN_BLOCKSIZE;

public class CompressionFilter extends Filter {
    /**
     * Algorithm code; the constructor picks 1, raw deflate, and decodeInto writes it as one byte.
     */
    private byte algorithm;
    /**
     * Decompressing chain built on the first fillInput call and reused afterwards, so a later
     * algorithm change does not affect it.
     */
    InputStream inputStream;
    OutputStream outputStream;
    private DataBuffer dataBuffer;
    /**
     * Deflater level for codes 1 and 2, and the bzip2 block size after clamping for code 3;
     * decodeInto does not write it, and setLevel does not mark the filter dirty.
     */
    private int level;

    public CompressionFilter() {
        this.dataBuffer = new DataBuffer();
        super.setType(8);
        this.algorithm = 1;
        this.level = 4;
        this.inputStream = null;
        this.outputStream = null;
    }

    public byte getAlgorithm() {
        this.ensureParsed();
        return this.algorithm;
    }

    public void setAlgorithm(byte algorithm) {
        if(this.algorithm != algorithm) {
            this.algorithm = algorithm;
            this.markDirty();
        }

    }

    public byte[] getData() {
        this.ensureParsed();
        return this.dataBuffer.getBytes();
    }

    public int getDataLength() {
        this.ensureParsed();
        return this.dataBuffer.length();
    }

    public void appendData(byte[] data, int length) {
        this.dataBuffer.append(data, length);
        this.markDirty();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Decompresses the whole stored payload into target in 64 KiB chunks. Codes outside 1 to 3
     * match no case, so the stored bytes are copied unchanged.
     */
    public void decompressInto(DataBuffer target) {
        InputStream stream = new ByteArrayInputStream(this.getData());

        try {
            switch (this.getAlgorithm()) {
                case 1:
                    stream = new InflaterInputStream(stream, new Inflater(true));
                    break;
                case 2:
                    stream = new InflaterInputStream(stream);
                    break;
                case 3:
                    stream = new BZip2CompressorInputStream(stream, false);
            }

            int read = 0;
            byte[] chunk = new byte[65536];

            while ((read = stream.read(chunk, 0, chunk.length)) > 0) {
                target.write(chunk, read);
            }

            stream.close();
        } catch (IOException e) {
            throw new CompressionException(e, 132, "Decompress data failed.");
        }
    }

    /**
     * Compresses data as one finished stream and appends it, so each call adds a separate stream.
     * Null data or a length of 0 or less does nothing; code 0 and unknown codes append the bytes
     * uncompressed.
     */
    public void compress(byte[] data, int length) {
        if(data != null && length > 0) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            try {
                OutputStream stream;
                switch (this.getAlgorithm()) {
                    case 1:
                        stream = new DeflaterOutputStream(bytes, new Deflater(this.level, true));
                        break;
                    case 2:
                        stream = new DeflaterOutputStream(bytes, new Deflater(this.level));
                        break;
                    case 3:
                        // bzip2 accepts block sizes 1 to 9, so the level is clamped: 4 stays 4, 0
                        // becomes 1 and 12 becomes 9.
                        stream = new BZip2CompressorOutputStream(bytes, Math.max(MIN_BLOCKSIZE, Math.min(MAX_BLOCKSIZE, this.level)));
                        break;
                    default:
                        this.appendData(data, length);
                        return;
                }

                stream.write(data, 0, length);
                stream.close();
                byte[] compressed = bytes.toByteArray();
                this.appendData(compressed, compressed.length);
            } catch (IOException e) {
                throw new CompressionException(e, 133, "Decompress data failed.");
            }
        }

    }

    /**
     * Refills the inherited buffer from ChunkedInputStream over this filter, setting position to 0
     * and limit to the count read; a limit of 0 means nothing arrived, and at end of stream the
     * chain is closed.
     */
    @Override
    protected void fillInput() {
        try {
            if(this.inputStream == null) {
                ChunkedInputStream source = new ChunkedInputStream(this);
                switch (this.getAlgorithm()) {
                    case 0:
                        this.inputStream = source;
                        break;
                    case 1:
                        this.inputStream = new InflaterInputStream(source, new Inflater(true));
                        break;
                    case 2:
                        this.inputStream = new InflaterInputStream(source);
                        break;
                    case 3:
                        this.inputStream = new BZip2CompressorInputStream(source, false);
                        break;
                    default:
                        throw new CompressionException(132, "Unsupported compression algorithm.");
                }
            }

            this.position = 0;
            this.limit = 0;
            int read;
            if((read = this.inputStream.read(this.buffer, 0, this.buffer.length)) > 0) {
                this.limit = read;
            } else if(read < 0) {
                this.inputStream.close();
            }
        } catch (IOException e) {
            throw new CompressionException(e, 132, "Decompress data failed.");
        }
    }

    /**
     * Writes buffer bytes 0 to limit through the compressing chain, which is built on first use
     * over ChunkedOutputStream, then empties the buffer by zeroing limit.
     */
    @Override
    protected void flushOutput() {
        try {
            if(this.outputStream == null) {
                ChunkedOutputStream sink = new ChunkedOutputStream(this);
                switch (this.getAlgorithm()) {
                    case 0:
                        this.outputStream = sink;
                        break;
                    case 1:
                        this.outputStream = new DeflaterOutputStream(sink, new Deflater(this.level, true));
                        break;
                    case 2:
                        this.outputStream = new DeflaterOutputStream(sink, new Deflater(this.level));
                        break;
                    case 3:
                        this.outputStream = new BZip2CompressorOutputStream(sink, Math.max(MIN_BLOCKSIZE, Math.min(MAX_BLOCKSIZE, this.level)));
                        break;
                    default:
                        throw new CompressionException(133, "Unsupported compression algorithm.");
                }
            }

            this.outputStream.write(this.buffer, 0, this.limit);
            this.limit = 0;
        } catch (IOException e) {
            throw new CompressionException(e, 133, "Decompress data failed.");
        }
    }

    /**
     * Closing finishes the compressor and writes its trailer; flushOutput must have run first,
     * since outputStream is used without a null check.
     */
    @Override
    protected void closeStreams() {
        try {
            this.outputStream.close();
        } catch (IOException e) {
            throw new CompressionException(e, 133, "Decompress data failed.");
        }
    }

    /**
     * Writes the algorithm as a one-byte value, then the payload unless the filter is dynamic; a
     * non-dynamic filter with an empty payload fails with code 131.
     */
    @Override
    protected void decodeInto(DataBuffer target) throws CompressionException {
        this.writeValue(target, this.algorithm, 1);
        if(!this.isDynamic()) {
            if(this.dataBuffer.length() <= 0) {
                throw new CompressionException(131, CompressionErrors.getMessage(131));
            }

            target.write(this.dataBuffer.getBytes(), this.dataBuffer.length());
        }

    }

    /**
     * Mirrors decodeInto: the one-byte algorithm comes first, then the payload, which replaces any
     * earlier data.
     */
    @Override
    protected void readHeader() throws CompressionException {
        this.algorithm = (byte)this.readValue(1);
        this.dataBuffer.clear();
        this.readData(this.dataBuffer, -1);
    }

    /**
     * super.toString is called only to fill the shared output buffer, and its result is dropped.
     * The hex dump appears only when neither the length nor the data is dynamic.
     */
    @Override
    public String toString() {
        super.toString();
        this.output.append("\r\n\tCompression Algorithm: ");
        this.output.append(CompressionErrors.getAlgorithmName(this.getAlgorithm()));
        this.output.append("\r\n\tCompressed Data: ");
        if(!this.hasDynamicLength() && !this.isDynamic()) {
            CompressionErrors.appendHex(this.getData(), this.getDataLength(), this.output);
        } else {
            this.output.append("[Dynamic Data]");
            if(this.hasDynamicLength()) {
                this.output.append(", len = ");
                this.output.append(this.getDynamicLength());
            }
        }

        return this.output.getText();
    }
}

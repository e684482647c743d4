/*
 * Checks that CompressionFilter compresses and restores data for algorithm codes 1 to 3, that its
 * body is the algorithm byte followed by the data, and that streaming works for data larger than
 * any single buffer. Algorithms 1 and 2 are also checked against java.util.zip.Inflater, and
 * unknown codes or a missing channel must fail with specific error codes.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class CompressionFilterTest
{
	private static byte[] text(int length)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; builder.length() < length; i++)
			builder.append("line ").append(i * 7919 % 1000).append('\n');
		return Arrays.copyOf(builder.toString().getBytes(StandardCharsets.US_ASCII), length);
	}

	private static CompressionFilter packet(int algorithm)
	{
		CompressionFilter packet = new CompressionFilter();
		packet.setAlgorithm((byte)algorithm);
		return packet;
	}

	/**
	 * raw=true inflates headerless deflate data; a single inflate call into a 1 MiB buffer must
	 * finish, which shows the output fit.
	 */
	private static byte[] inflate(byte[] data, boolean raw) throws Exception
	{
		Inflater inflater = new Inflater(raw);
		inflater.setInput(data);
		byte[] out = new byte[1 << 20];
		int length = inflater.inflate(out);
		assertTrue(inflater.finished());
		return Arrays.copyOf(out, length);
	}

	@Test
	void compressesAndDecompressesEachAlgorithm() throws Exception
	{
		byte[] data = text(5000);
		for (int algorithm = 1; algorithm <= 3; algorithm++)
		{
			CompressionFilter packet = packet(algorithm);
			packet.compress(data, data.length);
			// Each algorithm must actually shrink the 5000 repetitive bytes, not merely round-trip
			// them.
			assertTrue(packet.getDataLength() < data.length);
			DataBuffer target = new DataBuffer();
			packet.decompressInto(target);
			assertArrayEquals(data, target.getBytes(), "algorithm " + algorithm);
			// Algorithm 1 is checked as raw deflate and algorithm 2 as zlib-wrapped data;
			// algorithm 3 is checked only by the round trip above.
			if (algorithm < 3)
				assertArrayEquals(data, inflate(packet.getData(), algorithm == 1));
		}
	}

	@Test
	void bodyParsesBack()
	{
		CompressionFilter packet = packet(2);
		packet.compress(text(100), 100);
		byte[] body = packet.getBody();
		// Byte 0 of the body is the algorithm code, and setBody must parse it back along with the
		// data.
		assertEquals(2, body[0]);
		CompressionFilter parsed = new CompressionFilter();
		parsed.setBody(body);
		assertEquals(2, parsed.getAlgorithm());
		assertArrayEquals(packet.getData(), parsed.getData());
		assertTrue(parsed.toString().contains("ZLIB"));
		// toString shows the first two data bytes in upper-case hex.
		assertTrue(parsed.toString().contains(String.format("%02X%02X", body[1], body[2])));

		// Asking for the body of a filter that holds no data fails with code 131 and that code's
		// message.
		CompressionException e = assertThrows(CompressionException.class, () -> new CompressionFilter().getBody());
		assertEquals(131, e.getCode());
		assertEquals(CompressionErrors.getMessage(131), e.getMessage());
	}

	@Test
	void streamsPastTheBuffer() throws Exception
	{
		// 300000 bytes exceed any one buffer, so writing and reading must stream across several
		// chunks.
		byte[] data = text(300000);
		CompressionFilter writer = packet(1);
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		writer.beginWrite(sink);
		writer.write(data, 0, data.length);
		writer.endWrite();
		byte[] body = sink.toByteArray();
		assertEquals(1, body[0]);
		assertArrayEquals(data, inflate(Arrays.copyOfRange(body, 1, body.length), true));
		// The length reported by toString excludes the leading algorithm byte.
		assertTrue(writer.toString().contains("[Dynamic Data], len = " + (body.length - 1)));

		CompressionFilter reader = new CompressionFilter();
		reader.beginRead(new ByteArrayInputStream(body));
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		byte[] chunk = new byte[50000];
		// Reads until read returns 0 or less, appending each chunk in order.
		for (int read; (read = reader.read(chunk, 0, chunk.length)) > 0; )
			plain.write(chunk, 0, read);
		assertArrayEquals(data, plain.toByteArray());
	}

	@Test
	void streamingRefusesUnknownAlgorithmAndChannel() throws Exception
	{
		CompressionFilter writer = packet(9);
		writer.beginWrite(new ByteArrayOutputStream());
		writer.write(new byte[10], 0, 10);
		// An unknown algorithm 9 is accepted by beginWrite and write, and fails only at endWrite
		// with code 133.
		assertEquals(133, assertThrows(CompressionException.class, writer::endWrite).getCode());
		// Reading from a ChunkedInputStream without a channel fails with code 105.
		CodedIOException e = assertThrows(CodedIOException.class, () -> new ChunkedInputStream(null).read());
		assertEquals(105, e.getCode());
	}
}

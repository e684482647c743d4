/*
 * Builds a ClientHello body byte by byte and checks three things: HandshakeParams.parse reads it
 * from an offset, moves the offset to the end, and serialize reproduces the same bytes. It also
 * covers the supported-version list that is derived when no supported_versions extension is
 * present.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class HandshakeParamsTest
{
	/**
	 * Uses a fixed body, with two cipher suites, a two-byte session id and null compression,
	 * followed by the caller's extensions block.
	 */
	private static byte[] clientHello(byte... extensions)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 3,3 is the legacy version 0x0303, which parse exposes as 771.
		out.writeBytes(new byte[] { 3, 3 });
		for (int i = 0; i < 32; i++)
			out.write(i);
		// A length of 2 followed by the session id bytes 7 and 8.
		out.writeBytes(new byte[] { 2, 7, 8 });
		// The cipher-suite list is 4 bytes long, so it holds two suites: 0x1301 and 0x002F.
		out.writeBytes(new byte[] { 0, 4, 0x13, 0x01, 0x00, 0x2F });
		out.writeBytes(new byte[] { 1, 0 });
		out.writeBytes(extensions);
		return out.toByteArray();
	}

	@Test
	void parsesAndSerializesClientHello()
	{
		// The extensions block is 13 bytes long. It holds type 43 (5 bytes: a 4-byte list of
		// versions 0x0304=772 and 0x0303=771) and an empty type 10 extension (4 bytes), so 9+4=13.
		byte[] body = clientHello(new byte[] { 0, 13, 0, 43, 0, 5, 4, 3, 4, 3, 3, 0, 10, 0, 0 });
		// Three leading padding bytes show that parse starts at offset[0] rather than at index 0.
		byte[] data = new byte[body.length + 3];
		System.arraycopy(body, 0, data, 3, body.length);
		HandshakeParams params = new HandshakeParams();
		int[] offset = { 3 };
		params.parse(data, offset);
		assertEquals(3 + body.length, offset[0]);
		assertEquals(771, params.version);
		assertArrayEquals(new byte[] { 7, 8 }, params.sessionId);
		assertArrayEquals(new int[] { 0x1301, 0x002F }, params.cipherSuites);
		assertArrayEquals(new int[] { 772, 771 }, params.getSupportedVersions());
		assertArrayEquals(body, params.serialize());

		// A zero-length extensions block must still round-trip exactly.
		byte[] empty = clientHello(new byte[] { 0, 0 });
		HandshakeParams none = new HandshakeParams();
		none.parse(empty, new int[1]);
		assertArrayEquals(empty, none.serialize());
	}

	@Test
	void supportedVersionsWithoutExtension()
	{
		HandshakeParams params = new HandshakeParams();
		params.version = 771;
		// With no extension, the list falls back from version down to 768, so 771 gives four
		// entries and 769 gives two.
		assertArrayEquals(new int[] { 771, 770, 769, 768 }, params.getSupportedVersions());
		params.version = 769;
		assertArrayEquals(new int[] { 769, 768 }, params.getSupportedVersions());
	}
}

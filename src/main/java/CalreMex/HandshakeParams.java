/*
 * Holds the fields of a TLS hello message body and converts them to and from bytes. The fields are
 * version, 32-byte random, session id, cipher suites, compression methods and extensions. parse
 * reads from dataOffset[0] and advances it by the bytes consumed. serialize writes the same layout
 * back with its length prefixes.
 */
package CalreMex;

class HandshakeParams {

	public int version = 0;
	public byte[] random = Constants.EMPTY_BYTES;
	public byte[] sessionId = Constants.EMPTY_BYTES;
	public int[] cipherSuites = new int[0];
	public byte[] compressionMethods = new byte[0];
	public TlsExtensions extensions = new TlsExtensions();
	public byte[] extraData = Constants.EMPTY_BYTES;

	public void parse(byte[] data, int[] dataOffset) {
		// The reader sees only the bytes from the offset to the end of data.
		TlsBuffer reader = new TlsBuffer(data, dataOffset[0], data.length - dataOffset[0]);

		version = reader.readUInt16();
		random = reader.readBytes(32);
		sessionId = reader.readBytes(reader.readByte());

		// The prefix gives the list length in bytes; each suite takes two, so a prefix of 6 gives
		// 3 suites.
		cipherSuites = new int[reader.readUInt16() / 2];
		for (int i = 0; i < cipherSuites.length; ++i) {
			cipherSuites[i] = reader.readUInt16();
		}

		compressionMethods = new byte[reader.readByte()];
		for (int i = 0; i < compressionMethods.length; ++i) {
			compressionMethods[i] = reader.readByte();
		}

		// Extensions are optional and are read only when at least two bytes remain for their
		// length.
		if (reader.remaining() >= 2) {
			extensions.read(reader);
		}

		// The offset is passed in an array so the caller learns where the next structure starts.
		dataOffset[0] += reader.position();
	}

	public byte[] serialize() {
		TlsBuffer writer = new TlsBuffer();

		writer.writeUInt16(version);
		writer.writeBytes(random);

		// A null or empty session id is written as a single zero length byte.
		if (sessionId != null && sessionId.length > 0) {
			writer.writeUInt8(sessionId.length);
			writer.writeBytes(sessionId);
		} else {
			writer.writeUInt8(0);
		}

		writer.writeUInt16(cipherSuites.length * 2);
		for (int i = 0; i < cipherSuites.length; ++i) {
			writer.writeUInt16(cipherSuites[i]);
		}

		writer.writeUInt8(compressionMethods.length);
		for (int i = 0; i < compressionMethods.length; ++i) {
			writer.writeByte(compressionMethods[i]);
		}

		writer.writeBytes(extensions.toBytes());

		return writer.toByteArray();
	}

	public int[] getSupportedVersions() {
		// extension type 43 is supported_versions
		TlsExtension supportedVersions = extensions.find(43);
		if (supportedVersions != null) {
			return supportedVersions.getValues();
		}

		// No supported versions extension, so use the default client
		// protocol version (771..768: TLS 1.2, TLS 1.1, TLS 1.0, SSL 3.0)
		if (version >= 771) {
			return new int[]{771, 770, 769, 768};
		} else if (version == 770) {
			return new int[]{770, 769, 768};
		} else if (version == 769) {
			return new int[]{769, 768};
		} else if (version == 768) {
			return new int[]{768};
		} else {
			return new int[0];
		}
	}

}

/*
 * End-to-end tests of SftpOperation against an SftpTestServer that is started once over a
 * temporary home tree. The tree holds a.txt at the root and, under docs, a hidden file, b.txt,
 * c.log, sub/d.txt and sub/deep/e.txt. Each test builds an SftpRequest from SftpTestServer.request
 * plus name/value settings, runs it, and checks the returned rows or the files on disk. Because
 * every test shares the same home, tests that write do so in their own folders (up, ul3, del, to,
 * made). Downloads and local upload sources go to a per-test local directory.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SftpOperationTest
{
	/**
	 * Static and shared across the class; it holds the server home and whatever else
	 * SftpTestServer writes under dir.
	 */
	@TempDir
	static Path dir;
	static Path home;
	@TempDir
	Path local;
	static SftpTestServer server;

	@BeforeAll
	static void start() throws Exception
	{
		home = Files.createDirectories(dir.resolve("home"));
		Files.createDirectories(home.resolve("docs/sub/deep"));
		Files.writeString(home.resolve("a.txt"), "alpha");
		Files.writeString(home.resolve("docs/.hidden"), "h");
		Files.writeString(home.resolve("docs/b.txt"), "bravo");
		Files.writeString(home.resolve("docs/c.log"), "charlie");
		Files.writeString(home.resolve("docs/sub/d.txt"), "delta");
		Files.writeString(home.resolve("docs/sub/deep/e.txt"), "echo");
		server = new SftpTestServer(home, dir);
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.sshd.stop();
	}

	/**
	 * Runs the operation on the connection stored in the request under "connection" and returns
	 * the rows it collected.
	 */
	private static List<Map<String, String>> run(SftpRequest request)
	{
		new SftpOperation((SftpConnection)request.getObject("connection")).execute(request);
		return request.getRows();
	}

	/**
	 * Passes no connection; tests that must reuse a session call the overload with one.
	 */
	private static SftpRequest request(String operation, String... settings)
	{
		return request(null, operation, settings);
	}

	private static SftpRequest request(SftpConnection connection, String operation, String... settings)
	{
		SftpRequest request = server.request(operation, connection);
		// Settings are read as alternating name and value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2)
			request.set(settings[i], settings[i + 1]);
		return request;
	}

	private static List<String> names(List<Map<String, String>> rows, String column)
	{
		// Sorting makes assertions independent of the server's listing order; a row missing the
		// column gives null, which makes natural-order sorting throw.
		return rows.stream().map(row -> row.get(column)).sorted().collect(Collectors.toList());
	}

	private static String refusal(SftpRequest request)
	{
		// Fails unless the request throws SftpException, and returns its message for exact or
		// partial matching.
		return assertThrows(SftpException.class, () -> run(request)).getMessage();
	}

	@Test
	void listsFiles()
	{
		List<Map<String, String>> rows = run(request(ProtocolUtils.listFilesCommand, "RemotePath", "/docs"));
		// By default the listing includes the hidden file and the sub directory along with the
		// plain files.
		assertEquals(List.of(".hidden", "b.txt", "c.log", "sub"), names(rows, "Filename"));
		Map<String, String> b = rows.stream().filter(r -> r.get("Filename").equals("b.txt")).findFirst().get();
		assertEquals("5", b.get("Filesize"));
		assertEquals("false", b.get("IsDirectory"));
		assertEquals("/docs/b.txt", b.get("FilePath"));
		assertTrue(b.get("Permissions").startsWith("-rw"));
		// Timestamps are formatted as "yyyy-MM-dd HH:mm:ss" with a fixed +00:00 offset.
		assertTrue(b.get("LastModified").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\+00:00"));
		assertNotNull(b.get("Owner"));
		assertTrue(b.get("OwnerId").matches("\\d+"));
		assertTrue(b.get("GroupId").matches("\\d+"));

		// includehiddenfiles=false drops .hidden, remotefile narrows the listing to one name, and
		// queryLimit=2 cuts the three visible entries down to two rows.
		assertEquals(List.of("b.txt", "c.log", "sub"), names(run(request(ProtocolUtils.listFilesCommand, "RemotePath", "/docs", "includehiddenfiles", "false")), "Filename"));
		assertEquals(List.of("b.txt"), names(run(request(ProtocolUtils.listFilesCommand, "RemotePath", "/docs", "remotefile", "b.txt")), "Filename"));
		List<Map<String, String>> limited = run(request(ProtocolUtils.listFilesCommand, "RemotePath", "/docs", "includehiddenfiles", "false", "queryLimit", "2"));
		assertEquals(2, limited.size());
	}

	@Test
	void listsTables()
	{
		List<Map<String, String>> rows = run(request(ProtocolUtils.listTablesCommand, "RemotePath", "/docs"));
		// A table listing returns only directories, so under docs it returns just sub, with its
		// full path.
		assertEquals(List.of("sub"), names(rows, "OutputName"));
		assertEquals("/docs/sub", rows.get(0).get("FilePath"));

		// the same connection after a download, and the same operation after a failed one
		SftpRequest download = request(ProtocolUtils.downloadCommand, "RemotePath", "/docs", "RemoteFile", "b.txt");
		SftpConnection connection = (SftpConnection)download.getObject("connection");
		run(download);
		// The same operation object is used both for the failing request and for the one after it.
		SftpOperation operation = new SftpOperation(connection);
		assertThrows(SftpException.class, () -> operation.execute(request(connection, ProtocolUtils.listTablesCommand, "RemotePath", "/none")));
		SftpRequest again = request(connection, ProtocolUtils.listTablesCommand, "RemotePath", "/docs");
		operation.execute(again);
		assertEquals(List.of("sub"), names(again.getRows(), "OutputName"));
	}

	@Test
	void downloads() throws Exception
	{
		// With LocalPath, the file is written into that folder under its remote name.
		run(request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt", "LocalPath", local.toString()));
		assertEquals("alpha", Files.readString(local.resolve("a.txt")));

		// StartByte 2 skips "al" from "alpha". Because an output stream is placed under
		// "stream:FileStream", the bytes go there instead of to a file.
		SftpRequest stream = request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt", "StartByte", "2");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		stream.setObject("stream:FileStream", out);
		run(stream);
		assertEquals("pha", out.toString());

		// With neither a local path nor a stream, the content comes back Base64-encoded in the
		// FileData column of the first row.
		String data = run(request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt")).get(0).get("FileData");
		assertEquals("alpha", new String(Base64.getDecoder().decode(data)));

		Path all = Files.createDirectories(local.resolve("all"));
		// *.txt with IncludeSubFolders and depth 1 picks docs/b.txt and docs/sub/d.txt but not
		// docs/sub/deep/e.txt. The local copies keep the remote folder layout, starting with docs.
		List<Map<String, String>> rows = run(request(ProtocolUtils.downloadCommand, "RemotePath", "/docs", "RemoteFile", "*.txt",
			"IncludeSubFolders", "true", "downloaddepth", "1", "LocalPath", all.toString()));
		assertEquals(List.of("b.txt", "d.txt"), names(rows, "filename"));
		assertEquals("delta", Files.readString(all.resolve("docs/sub/d.txt")));
		assertFalse(Files.exists(all.resolve("docs/sub/deep/e.txt")));

		// With ContinueOnError, a missing remote file yields a row with Success "false" instead of
		// an exception.
		List<Map<String, String>> failed = run(request(ProtocolUtils.downloadCommand, "RemoteFile", "none.txt", "LocalPath", local.toString(), "ContinueOnError", "true"));
		assertEquals("false", failed.get(0).get("Success"));
	}

	@Test
	void refusesDownloads()
	{
		SftpRequest noQuery = request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt");
		// Clearing the "queryid" object makes the request fail validation before any transfer.
		noQuery.setObject("queryid", null);
		assertTrue(refusal(noQuery).startsWith("The query field is not specified."));
		assertEquals("Invalid value for StartByte. Must be greater than zero.", refusal(request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt", "StartByte", "-1")));
		// An empty RemotePath with no RemoteFile leaves nothing valid to download.
		assertEquals("Invalid remote paths.", refusal(request(ProtocolUtils.downloadCommand, "RemotePath", "")));
		// Downloads once so that a.txt exists locally; the second download with Overwrite=false
		// must then be refused.
		run(request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt", "LocalPath", local.toString()));
		assertTrue(refusal(request(ProtocolUtils.downloadCommand, "RemoteFile", "a.txt", "LocalPath", local.toString(), "Overwrite", "false")).startsWith("Can not download a.txt"));
	}

	@Test
	void uploads() throws Exception
	{
		Files.createDirectories(home.resolve("up"));
		Files.createDirectories(home.resolve("ul3"));
		Path file = Files.writeString(local.resolve("one.txt"), "one");
		run(request(ProtocolUtils.uploadCommand, "RemotePath", "/up", "RemoteFile", "one.txt", "LocalFile", file.toString()));
		assertEquals("one", Files.readString(home.resolve("up/one.txt")));
		// The relative path "ul3" works without a leading slash and lands under the home.
		run(request(ProtocolUtils.uploadCommand, "RemotePath", "ul3", "RemoteFile", "one.txt", "LocalFile", file.toString()));
		assertEquals("one", Files.readString(home.resolve("ul3/one.txt")));
		Files.createDirectories(local.resolve("many"));
		Files.writeString(local.resolve("many/x.txt"), "x");
		// LocalFolder uploads every file in the folder and yields one row per file: one here, for
		// x.txt.
		assertEquals(1, run(request(ProtocolUtils.uploadCommand, "RemotePath", "/up", "LocalFolder", local.resolve("many").toString())).size());
		assertEquals("x", Files.readString(home.resolve("up/x.txt")));

		// The content comes from the "stream:content" input stream. SeparateFileTransferConnection
		// uses its own session, so afterwards no "ESFTPClient" is left in the session store.
		SftpRequest content = request(ProtocolUtils.uploadCommand, "RemotePath", "/up", "RemoteFile", "c.txt", "SeparateFileTransferConnection", "true");
		content.setObject("stream:content", new ByteArrayInputStream("streamed".getBytes()));
		run(content);
		assertEquals("streamed", Files.readString(home.resolve("up/c.txt")));
		assertNull(SftpSessionHandler.getSessionObject(((SftpConnection)content.getObject("connection")).getSessionStore(), "ESFTPClient"));

		SftpRequest unique = request(ProtocolUtils.uploadCommand, "RemotePath", "/up", "RemoteFile", "u.txt", "StoreUnique", "true");
		unique.setObject("stream:content", new ByteArrayInputStream("u".getBytes()));
		assertEquals("SFTP does not support StoreUnique.", refusal(unique));
		// one.txt was already uploaded to /up above, so with ignoreoverwriteexceptions the clash
		// is reported as Success "false" rather than thrown.
		SftpRequest existing = request(ProtocolUtils.uploadCommand, "RemotePath", "/up", "RemoteFile", "one.txt", "LocalFile", file.toString(), "ignoreoverwriteexceptions", "true");
		assertEquals("false", run(existing).get(0).get("Success"));
	}

	@Test
	void deletesAndRunsTableCommands() throws Exception
	{
		Path del = Files.createDirectories(home.resolve("del/inner"));
		for (String name : new String[] { "one.tmp", "two.tmp", "keep.txt", "inner/three.tmp" })
			Files.writeString(home.resolve("del").resolve(name), "x");
		// A full path in RemoteFile deletes that single file.
		run(request(ProtocolUtils.deleteFileSpCommand, "RemoteFile", "/del/one.tmp"));
		assertFalse(Files.exists(home.resolve("del/one.tmp")));
		SftpRequest download = request(ProtocolUtils.downloadCommand, "RemotePath", "/del", "RemoteFile", "keep.txt");
		run(download);
		// The wildcard delete reuses the connection left by the download and, with
		// IncludeSubFolders, also removes inner/three.tmp.
		List<Map<String, String>> rows = run(request((SftpConnection)download.getObject("connection"), ProtocolUtils.deleteFileSpCommand, "RemotePath", "/del", "RemoteFile", "*.tmp", "IncludeSubFolders", "true"));
		// The FileName column holds full remote paths; keep.txt does not match *.tmp and stays.
		assertEquals(List.of("/del/inner/three.tmp", "/del/two.tmp"), names(rows, "FileName"));
		assertFalse(Files.exists(home.resolve("del/two.tmp")));
		assertFalse(Files.exists(del.resolve("three.tmp")));
		assertTrue(Files.exists(home.resolve("del/keep.txt")));

		run(request(ProtocolUtils.createDirCommand, "filename", "made"));
		assertTrue(Files.isDirectory(home.resolve("made")));
		// Renames keep.txt to kept.txt inside RemotePath; the later deletes then remove it and the
		// "made" directory created just above.
		run(request(ProtocolUtils.updateFileCommand, "RemotePath", "/del", "oldfilename", "keep.txt", "newfilename", "kept.txt"));
		assertTrue(Files.exists(home.resolve("del/kept.txt")));
		run(request(ProtocolUtils.deleteFileCommand, "Filename", "/del/kept.txt"));
		run(request(ProtocolUtils.deleteDirCommand, "Filename", "made"));
		assertFalse(Files.exists(home.resolve("made")) || Files.exists(home.resolve("del/kept.txt")));
	}

	@Test
	void movesAndRenames() throws Exception
	{
		Files.createDirectories(home.resolve("to"));
		Files.writeString(home.resolve("m.txt"), "m");
		run(request(ProtocolUtils.moveFileCommand, "RemoteFile", "/m.txt", "DestinationPath", "/to"));
		assertTrue(Files.exists(home.resolve("to/m.txt")));
		// Moving a file into the folder it is already in is refused.
		assertEquals("The source and destination paths must be different.", refusal(request(ProtocolUtils.moveFileCommand, "RemoteFile", "/to/m.txt", "DestinationPath", "/to")));
		run(request(ProtocolUtils.renameFileCommand, "RemoteFile", "/to/m.txt", "NewFileName", "n.txt"));
		assertTrue(Files.exists(home.resolve("to/n.txt")));
		// NewFileName must be a bare name, so a value containing a slash is refused.
		assertEquals("New File name must not include path.", refusal(request(ProtocolUtils.renameFileCommand, "RemoteFile", "/to/n.txt", "NewFileName", "a/n.txt")));
		assertEquals("SendCommand is not supported.", refusal(request(ProtocolUtils.sendCommandCommand, "command", "PWD")));
	}

	@Test
	void testsConnectionsAgainstTheFingerprint()
	{
		// The exact server fingerprint and the "*" wildcard both connect; a different fingerprint
		// or an empty one fails.
		run(request(ProtocolUtils.testConnectionCommand, "sshserverfingerprint", server.fingerprint));
		run(request(ProtocolUtils.testConnectionCommand, "sshserverfingerprint", "*"));
		assertThrows(SftpException.class, () -> run(request(ProtocolUtils.testConnectionCommand, "sshserverfingerprint", "SHA256:other")));
		assertThrows(SftpException.class, () -> run(request(ProtocolUtils.testConnectionCommand, "sshserverfingerprint", "")));
	}

	@Test
	void authenticatesByMode()
	{
		String key = server.clientKey.toString();
		// In PublicKey mode the client key authenticates, so the wrong password is never relied
		// on; in the default mode the wrong password fails.
		run(request(ProtocolUtils.listTablesCommand, "SSHAuthMode", "PublicKey", "SSHClientCert", key, "Password", "wrong"));
		assertThrows(SftpException.class, () -> run(request(ProtocolUtils.listTablesCommand, "Password", "wrong")));
		// MultiFactor mode without a client key is refused before any connection with a message
		// naming SSHClientCert.
		assertTrue(refusal(request(ProtocolUtils.listTablesCommand, "SSHAuthMode", "MultiFactor")).endsWith("SSHClientCert is required when SSHAuthMode is set to 'MultiFactor'."));
		// EnforceStrictAuthMode makes public-key-only login fail with a message ending in "the
		// server did not request a password".
		assertTrue(refusal(request(ProtocolUtils.testConnectionCommand, "SSHAuthMode", "PublicKey", "SSHClientCert", key, "EnforceStrictAuthMode", "true"))
			.endsWith("the server did not request a password"));
		// With EnforceRelaxedStrictMode, MultiFactor succeeds even though no SSHClientCert is
		// given.
		run(request(ProtocolUtils.testConnectionCommand, "SSHAuthMode", "MultiFactor", "EnforceRelaxedStrictMode", "true"));
	}

	@Test
	void reusesTheStoredClient()
	{
		SftpRequest first = request(ProtocolUtils.listTablesCommand);
		SftpConnection connection = (SftpConnection)first.getObject("connection");
		run(first);
		// After the first run the session store holds the client under "ESFTPClient", and a second
		// request on the same connection must reuse that exact object.
		Object client = SftpSessionHandler.getSessionObject(connection.getSessionStore(), "ESFTPClient");
		assertNotNull(client);
		run(server.request(ProtocolUtils.listFilesCommand, connection));
		assertSame(client, SftpSessionHandler.getSessionObject(connection.getSessionStore(), "ESFTPClient"));
		// Closing the connection disconnects the stored client.
		connection.close();
		assertFalse(((SftpClient)client).isConnected());
	}
}

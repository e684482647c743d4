/*
 * Exercises FtpFileOperation against an FTP test server whose home folder is filled once for all
 * tests, while each test gets its own fresh local folder. Every case builds a request for one
 * command, sets its options, runs the operation and checks the result rows and the files on both
 * sides. The tests cover listing, downloading, uploading, deleting, creating, moving, renaming,
 * raw commands, connection checks and the logged command trail, including the errors each command
 * must raise.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpFileOperationTest
{
	@TempDir
	static Path home;
	@TempDir
	Path local;
	static FtpTestServer server;

	@BeforeAll
	static void start() throws Exception
	{
		Files.createDirectories(home.resolve("docs/sub"));
		Files.writeString(home.resolve("a.txt"), "alpha");
		Files.writeString(home.resolve("docs/b.txt"), "bravo");
		Files.writeString(home.resolve("docs/c.log"), "charlie");
		Files.writeString(home.resolve("docs/sub/d.txt"), "delta");
		server = new FtpTestServer(home, null);
	}

	@AfterAll
	static void stop()
	{
		server.server.stop();
	}

	/**
	 * Runs the command and returns the rows it left on the request.
	 */
	private static List<Map<String, String>> run(SftpRequest request)
	{
		new FtpFileOperation().execute(request);
		return request.getRows();
	}

	/**
	 * Finds the first row whose Filename matches, and throws when none does.
	 */
	private static Map<String, String> row(List<Map<String, String>> rows, String name)
	{
		return rows.stream().filter(r -> name.equals(r.get("Filename"))).findFirst().orElseThrow();
	}

	@Test
	void listsFiles() throws Exception
	{
		// Seconds and nanoseconds are zeroed so that the listing's value and the expected string
		// come from the same whole-minute instant.
		Instant recent = ZonedDateTime.now(ZoneOffset.UTC).minusDays(2).withSecond(0).withNano(0).toInstant();
		Files.setLastModifiedTime(home.resolve("a.txt"), FileTime.from(recent));
		Map<String, String> a = row(run(server.request(ProtocolUtils.listFilesCommand)), "a.txt");
		assertEquals("false", a.get("IsDirectory"));
		assertEquals("5", a.get("Filesize"));
		// The path is absolute from the server root, and a.txt's five bytes give size 5.
		assertEquals("/a.txt", a.get("FilePath"));
		assertTrue(a.get("Permissions").startsWith("-r"));
		assertNotNull(a.get("Owner"));
		assertNotNull(a.get("Group"));
		String expected = recent.atZone(ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern(ProtocolUtils.zonedDateFormat));
		assertEquals(expected, a.get("LastModified"));
		assertEquals("true", row(run(server.request(ProtocolUtils.listFilesCommand)), "docs").get("IsDirectory"));

		SftpRequest mlsd = server.request(ProtocolUtils.listFilesCommand);
		mlsd.set("UseMLSD", "true");
		// Listing with MLSD must report the same modification time as the default listing.
		assertEquals(expected, row(run(mlsd), "a.txt").get("LastModified"));
	}

	@Test
	void listsTables()
	{
		List<Map<String, String>> rows = run(server.request(ProtocolUtils.listTablesCommand));
		// Folders are listed as tables with OutputName and FilePath, and plain files such as a.txt
		// are left out.
		assertTrue(rows.stream().anyMatch(r -> "docs".equals(r.get("OutputName")) && "/docs".equals(r.get("FilePath"))));
		assertFalse(rows.stream().anyMatch(r -> "a.txt".equals(r.get("OutputName"))));
	}

	@Test
	void downloadsFiles() throws Exception
	{
		SftpRequest one = server.request(ProtocolUtils.downloadCommand);
		one.set("RemoteFile", "a.txt");
		one.set("LocalPath", local.toString());
		assertEquals("true", run(one).get(0).get("Success"));
		assertEquals("alpha", Files.readString(local.resolve("a.txt")));

		SftpRequest again = server.request(ProtocolUtils.downloadCommand);
		again.set("RemoteFile", "a.txt");
		again.set("LocalPath", local.toString());
		again.set("Overwrite", "false");
		// With Overwrite false, an existing local file stops the download with this message.
		assertTrue(assertThrows(SftpException.class, () -> run(again)).getMessage().startsWith("Can not download a.txt, it already exists"));

		SftpRequest stream = server.request(ProtocolUtils.downloadCommand);
		stream.set("RemoteFile", "a.txt");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A stream object under this key receives the file bytes instead of a local file.
		stream.setObject("stream:FileStream", out);
		run(stream);
		assertEquals("alpha", out.toString(StandardCharsets.UTF_8));

		SftpRequest data = server.request(ProtocolUtils.downloadCommand);
		data.set("RemoteFile", "a.txt");
		// With no local path and no stream, the content comes back Base64-encoded in FileData.
		assertEquals(Base64.getEncoder().encodeToString("alpha".getBytes()), run(data).get(0).get("FileData"));

		SftpRequest folder = server.request(ProtocolUtils.downloadCommand);
		folder.set("RemotePath", "/docs");
		folder.set("RemoteFile", "*.txt");
		folder.set("IncludeSubFolders", "true");
		folder.set("LocalPath", local.resolve("all").toString());
		folder.set("Overwrite", "false");
		Files.createDirectories(local.resolve("all"));
		Files.writeString(local.resolve("all/c.log"), "mine");
		// *.txt with subfolders matches b.txt and sub/d.txt, giving two rows; d.txt lands directly
		// in the target folder, and c.log is neither matched nor touched.
		assertEquals(2, run(folder).size());
		assertEquals("delta", Files.readString(local.resolve("all/d.txt")));
		assertEquals("mine", Files.readString(local.resolve("all/c.log")));

		SftpRequest none = server.request(ProtocolUtils.downloadCommand);
		none.set("RemotePath", "");
		// An empty remote path is refused outright.
		assertEquals("Invalid remote paths.", assertThrows(SftpException.class, () -> run(none)).getMessage());
	}

	@Test
	void refusesNamesOutsideLocalPath() throws Exception
	{
		Files.createDirectories(local.resolve("in"));
		// in/b.txt is a symbolic link to a file outside in, so downloading /docs there would write
		// through the link and is refused.
		Files.createSymbolicLink(local.resolve("in/b.txt"), Files.writeString(local.resolve("elsewhere.txt"), "x"));
		SftpRequest folder = server.request(ProtocolUtils.downloadCommand);
		folder.set("RemotePath", "/docs");
		folder.set("LocalPath", local.resolve("in").toString());
		assertTrue(assertThrows(SftpException.class, () -> run(folder)).getMessage().endsWith("is outside of LocalPath."));
	}

	@Test
	void uploadsFiles() throws Exception
	{
		Files.createDirectories(home.resolve("up"));
		Path file = Files.writeString(local.resolve("one.txt"), "one");
		SftpRequest single = server.request(ProtocolUtils.uploadCommand);
		single.set("RemotePath", "/up");
		single.set("RemoteFile", "one.txt");
		single.set("LocalFile", file.toString());
		assertEquals("true", run(single).get(0).get("Success"));
		assertEquals("one", Files.readString(home.resolve("up/one.txt")));
		Files.writeString(file, "two");
		// A second upload without Overwrite fails and leaves the remote content unchanged; with
		// Overwrite true it is replaced.
		assertEquals("File already exists: /up/one.txt", assertThrows(SftpException.class, () -> run(single)).getMessage());
		assertEquals("one", Files.readString(home.resolve("up/one.txt")));
		single.set("Overwrite", "true");
		run(single);
		assertEquals("two", Files.readString(home.resolve("up/one.txt")));

		Files.createDirectories(local.resolve("many"));
		Files.writeString(local.resolve("many/x.txt"), "x");
		Files.writeString(local.resolve("many/y.txt"), "y");
		SftpRequest folder = server.request(ProtocolUtils.uploadCommand);
		folder.set("RemotePath", "/up");
		folder.set("LocalFolder", local.resolve("many").toString());
		// Uploading a local folder sends each of its files and gives one row per file.
		assertEquals(2, run(folder).size());
		assertEquals("y", Files.readString(home.resolve("up/y.txt")));

		SftpRequest content = server.request(ProtocolUtils.uploadCommand);
		content.set("RemotePath", "/up");
		content.set("RemoteFile", "c.txt");
		content.setObject("stream:content", new ByteArrayInputStream("streamed".getBytes()));
		run(content);
		assertEquals("streamed", Files.readString(home.resolve("up/c.txt")));

		SftpRequest unique = server.request(ProtocolUtils.uploadCommand);
		unique.set("RemotePath", "/up");
		unique.set("StoreUnique", "true");
		unique.setObject("stream:content", new ByteArrayInputStream("u".getBytes()));
		// With StoreUnique the server picks the name, which comes back in UniqueFileName, and only
		// its last path part is used to find the file.
		String name = run(unique).get(0).get("UniqueFileName");
		assertEquals("u", Files.readString(home.resolve("up").resolve(ProtocolUtils.getFileName(name))));

		SftpRequest missing = server.request(ProtocolUtils.uploadCommand);
		missing.set("LocalFile", local.resolve("none.txt").toString());
		// A missing local file fails before anything is sent.
		assertTrue(assertThrows(SftpException.class, () -> run(missing)).getMessage().endsWith("does not exist."));
	}

	@Test
	void deletesAndRunsTableCommands() throws Exception
	{
		Files.writeString(home.resolve("gone.txt"), "x");
		SftpRequest delete = server.request(ProtocolUtils.deleteFileSpCommand);
		delete.set("RemoteFile", "gone.txt");
		assertEquals("true", run(delete).get(0).get("Success"));
		assertFalse(Files.exists(home.resolve("gone.txt")));

		SftpRequest create = server.request(ProtocolUtils.createDirCommand);
		// CreateDir reads its folder name from the lower-case filename setting, resolved against
		// the home folder.
		create.set("filename", "made");
		run(create);
		assertTrue(Files.isDirectory(home.resolve("made")));
		Files.writeString(home.resolve("made/old.txt"), "x");
		SftpRequest rename = server.request(ProtocolUtils.updateFileCommand);
		rename.set("RemotePath", "/made");
		rename.set("oldfilename", "old.txt");
		rename.set("newfilename", "new.txt");
		// Renames old.txt to new.txt inside RemotePath.
		run(rename);
		assertTrue(Files.exists(home.resolve("made/new.txt")));
		SftpRequest deleteFile = server.request(ProtocolUtils.deleteFileCommand);
		deleteFile.set("Filename", "/made/new.txt");
		// The file is deleted first, so the folder is empty when deleteDir removes it.
		run(deleteFile);
		SftpRequest deleteDir = server.request(ProtocolUtils.deleteDirCommand);
		deleteDir.set("Filename", "made");
		run(deleteDir);
		assertFalse(Files.exists(home.resolve("made")));
	}

	@Test
	void movesAndRenamesFiles() throws Exception
	{
		Files.createDirectories(home.resolve("to"));
		Files.writeString(home.resolve("m.txt"), "m");
		SftpRequest move = server.request(ProtocolUtils.moveFileCommand);
		move.set("RemoteFile", "/m.txt");
		move.set("DestinationPath", "/to");
		run(move);
		assertTrue(Files.exists(home.resolve("to/m.txt")));
		SftpRequest same = server.request(ProtocolUtils.moveFileCommand);
		same.set("RemoteFile", "/to/m.txt");
		same.set("DestinationPath", "/to");
		// Moving a file to the folder it is already in is refused.
		assertEquals("The source and destination paths must be different.", assertThrows(SftpException.class, () -> run(same)).getMessage());

		SftpRequest rename = server.request(ProtocolUtils.renameFileCommand);
		rename.set("RemoteFile", "/to/m.txt");
		rename.set("NewFileName", "n.txt");
		run(rename);
		assertTrue(Files.exists(home.resolve("to/n.txt")));
		SftpRequest withPath = server.request(ProtocolUtils.renameFileCommand);
		withPath.set("RemoteFile", "/to/n.txt");
		withPath.set("NewFileName", "x/n.txt");
		// The new name must be a bare file name, so "x/n.txt" is refused.
		assertEquals("New File name must not include path.", assertThrows(SftpException.class, () -> run(withPath)).getMessage());
	}

	@Test
	void sendsCommandsAndTestsConnections()
	{
		SftpRequest command = server.request(ProtocolUtils.sendCommandCommand);
		command.set("command", "PWD");
		// A raw PWD returns the server's reply, which starts with the 257 code.
		assertTrue(run(command).get(0).get("Response").startsWith("257"));

		run(server.request(ProtocolUtils.testConnectionCommand));
		SftpRequest wrong = server.request(ProtocolUtils.testConnectionCommand);
		wrong.set("Password", "wrong");
		// A wrong password makes the connection test fail with a message starting with the 530
		// reply code.
		assertTrue(assertThrows(SftpException.class, () -> run(wrong)).getMessage().startsWith("530"));
	}

	@Test
	void logsTheCommandTrail()
	{
		Logger logger = Logger.getLogger("ftptrail");
		logger.setLevel(Level.ALL);
		// A Vector is used so that handler calls can add lines safely from any thread.
		Vector<String> lines = new Vector<String>();
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord record) { lines.add(record.getMessage()); }
			public void flush() { }
			public void close() { }
		});
		SftpRequest request = server.request(ProtocolUtils.testConnectionCommand);
		request.set("Logfile", "JAVALOG://ftptrail");
		request.set("Verbosity", "2");
		request.setObject("connection", new SftpConnection(request));
		run(request);
		assertTrue(lines.stream().anyMatch(line -> line.endsWith("USER user")));
		// The USER command is logged as sent, while the password is masked as asterisks and the
		// text secret appears in no line.
		assertTrue(lines.stream().anyMatch(line -> line.endsWith("PASS *****")));
		assertFalse(lines.stream().anyMatch(line -> line.contains("secret")));
	}
}

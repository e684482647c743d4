/*
 * Runs DirectorySchemaLister against real FTP and SFTP test servers that serve one shared
 * temporary folder tree, and checks the table rows it derives from folders. The SFTP server gets a
 * listener that refuses to open folders named secret and breaks on folders named broken, so the
 * tests can check how listing errors are handled. Each call builds a request, attaches a
 * connection made from it, initializes the lister, and reads the rows back from the request.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.Handle;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectorySchemaListerTest
{
	@TempDir
	static Path dir;
	static FtpTestServer ftp;
	static SftpTestServer sftp;

	@BeforeAll
	static void start() throws Exception
	{
		Path home = Files.createDirectories(dir.resolve("home"));
		// One tree serves all the tests: root holds nested and similarly named folders, names
		// holds a folder with a space and a hyphen, and denied and failing hold the folders the
		// listener rejects.
		for (String folder : new String[] { "root/a/x", "root/b", "root/a_x", "names/my dir-1", "denied/ok", "denied/secret", "failing/broken" })
			Files.createDirectories(home.resolve(folder));
		ftp = new FtpTestServer(home, null);
		sftp = new SftpTestServer(home, dir);
		((SftpSubsystemFactory)sftp.sshd.getSubsystemFactories().get(0)).addSftpEventListener(new org.apache.sshd.sftp.server.SftpEventListener()
		{
			@Override
			public void opening(ServerSession session, String remoteHandle, Handle localHandle) throws IOException
			{
				// Access denied on secret and a plain IOException on broken let the tests tell a
				// permission failure apart from any other failure.
				String name = localHandle.getFile().getFileName().toString();
				if (name.equals("secret"))
					throw new AccessDeniedException(name, null, "permission denied");
				if (name.equals("broken"))
					throw new IOException("broken folder");
			}
		});
	}

	@AfterAll
	static void stop() throws Exception
	{
		ftp.server.stop();
		sftp.sshd.stop();
	}

	/**
	 * Extra settings come as alternating key and value strings; the connection must be set on the
	 * request before initialize reads it.
	 */
	private static List<Map<String, String>> tables(SftpRequest request, String path, String... settings)
	{
		request.set("RemotePath", path);
		request.set("Catalog", "cat");
		request.set("Schema", "sch");
		for (int i = 0; i < settings.length; i += 2)
			request.set(settings[i], settings[i + 1]);
		request.setObject("connection", new SftpConnection(request));
		new DirectorySchemaLister().initialize(request);
		return request.getRows();
	}

	private static SftpRequest sftpRequest()
	{
		SftpRequest request = sftp.request(null);
		request.set("Protocol", "SFTP");
		return request;
	}

	private static String names(List<Map<String, String>> rows)
	{
		// Rows are reduced to sorted "TableName=path" pairs so the comparison does not depend on
		// the order the server lists them.
		return rows.stream().map(row -> row.get("TableName") + "=" + row.get("other:directorypath")).sorted().collect(Collectors.joining(" "));
	}

	@Test
	void listsFoldersAsTablesOverFtpAndSftp()
	{
		for (SftpRequest request : new SftpRequest[] { ftp.request(null), sftpRequest() })
		{
			List<Map<String, String>> rows = tables(request, "/root");
			// With the default depth only the root and its direct children become tables, so a/x
			// is absent, and the start folder itself is named Root.
			assertEquals("Root=/root a=/root/a a_x=/root/a_x b=/root/b", names(rows));
			Map<String, String> row = rows.get(1);
			assertEquals("TABLE", row.get("TableType"));
			// Joining the three flags and stripping "true" from the last two yields exactly "true"
			// only when all three are "true".
			assertEquals("true", row.get("IsDeletable") + row.get("IsInsertable").replace("true", "") + row.get("IsUpdateable").replace("true", ""));
			assertEquals("sch", row.get("BaseSchemaName"));
			assertEquals("cat", row.get("BaseCatalogName"));
		}
		// An empty remote path is reported as "/".
		assertEquals("/", tables(ftp.request(null), "").get(0).get("other:directorypath"));
	}

	@Test
	void givesDistinctAndSimpleNames()
	{
		// a_x and a_x_1 go to the two folders in the order the server lists them
		String names = names(tables(sftpRequest(), "/root", "TableDepth", "2"));
		assertTrue(List.of("Root=/root a=/root/a a_x=/root/a_x a_x_1=/root/a/x b=/root/b",
			"Root=/root a=/root/a a_x=/root/a/x a_x_1=/root/a_x b=/root/b").contains(names), names);
		// Simple names turn the space and hyphen of "my dir-1" into underscores, giving my_dir_1.
		assertEquals("Root=/names my_dir_1=/names/my dir-1", names(tables(sftpRequest(), "/names", "UseSimpleNames", "true")));
	}

	@Test
	void skipsFoldersItMayNotList()
	{
		// A folder refused for permission is still listed as a table but is not descended into.
		assertEquals("Root=/denied ok=/denied/ok secret=/denied/secret", names(tables(sftpRequest(), "/denied", "TableDepth", "2")));
		// Any other listing error is not skipped and surfaces as SftpException.
		assertThrows(SftpException.class, () -> tables(sftpRequest(), "/failing", "TableDepth", "2"));
	}
}

package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class SmallPartsTest
{
	@Test
	void intStackGrowsAndPopsInReverse()
	{
		IntStack stack = new IntStack(2);
		for (int i = 0; i < 5; i++)
			stack.push(i);
		for (int i = 4; i >= 0; i--)
			assertEquals(i, stack.pop());
		assertTrue(stack.isEmpty());
	}

	@Test
	void codeTreeGivesCodeLengths()
	{
		CodeTreeNode ab = new CodeTreeNode(new CodeTreeNode(1, 0), new CodeTreeNode(1, 1));
		CodeTreeNode root = new CodeTreeNode(new CodeTreeNode(ab, new CodeTreeNode(2, 2)), new CodeTreeNode(4, 3));
		byte[] codes = new byte[4];
		root.fillCodes(codes, 0);
		assertArrayEquals(new byte[] { 3, 3, 2, 1 }, codes);
		assertEquals(8, root.weight);
	}

	@Test
	void gmtOffsetCacheNamesAndKeepsZones()
	{
		GmtOffsetCache cache = new GmtOffsetCache();
		TimeZone plus = cache.getTimeZone(5);
		assertEquals("GMT+05:00", plus.getID());
		assertEquals("GMT-03:00", cache.getTimeZone(-3).getID());
		assertSame(plus, cache.getTimeZone(5));
	}

	@Test
	void remoteFileInfoTimesClonesAndContent()
	{
		assertEquals(0, RemoteFileInfo.fromFileTime(116444736000000000L));
		RemoteFileInfo info = new RemoteFileInfo();
		info.name = "a.txt";
		info.size = 10;
		info.modifiedTime = 7;
		info.isSymlink = true;
		info.position = 3;
		assertTrue(info.hasContent());
		RemoteFileInfo copy = (RemoteFileInfo)info.clone();
		assertEquals("a.txt", copy.name);
		assertEquals(10, copy.size);
		assertEquals(7, copy.modifiedTime);
		assertTrue(copy.isSymlink);
		assertEquals(3, copy.position);
		copy.isFolder = true;
		assertFalse(copy.hasContent());
	}

	@Test
	void binaryRecordRoundTripsAtAnOffset()
	{
		BinaryRecord record = new BinaryRecord(true);
		record.type = 9;
		record.data = new byte[] { 1, 2, 3 };
		byte[] bytes = record.write();
		byte[] buffer = new byte[bytes.length + 6];
		System.arraycopy(bytes, 0, buffer, 2, bytes.length);
		BinaryRecord read = new BinaryRecord(false);
		int[] offset = { 2 };
		read.read(buffer, offset);
		assertEquals(9, read.type);
		assertArrayEquals(record.data, read.data);
		assertEquals(2 + bytes.length, offset[0]);
		assertEquals(9, bytes[3]);
		assertEquals(3, bytes[7]);
	}

	@Test
	void scopeStackFindsInnermostFirst()
	{
		ScopeStack stack = new ScopeStack();
		Symbol outer = new Symbol("x");
		stack.add(outer);
		stack.add(new Symbol("y"));
		stack.pushScope();
		Symbol inner = new Symbol("x");
		stack.add(inner);
		assertSame(inner, stack.find("x"));
		assertEquals("y", stack.find("y").getName());
		stack.popScope();
		assertSame(outer, stack.find("x"));
		stack.clear();
		assertNull(stack.find("x"));
	}

	@Test
	void indexOfFunctionFormats() throws Exception
	{
		IndexOfFunction function = new IndexOfFunction();
		assertEquals("4", function.format("hello world", new String[] { "o" }));
		assertEquals("7", function.format("hello world", new String[] { "o", "5" }));
		assertEquals("10", function.format("hello world", new String[] { "d", "99" }));
		SftpException e = assertThrows(SftpException.class, () -> function.format("x", new String[0]));
		assertEquals("You must set at least one parameter.", e.getMessage());
	}

	@Test
	void ftpScriptsByProtocol() throws Exception
	{
		FtpScripts scripts = FtpScripts.getFtpInstance();
		assertTrue(scripts.hasScript("sys_tables.rsd"));
		assertTrue(scripts.getScript("Upload.rsb").contains("UploadFile"));
		List<String> names = Arrays.asList(scripts.getScriptNames());
		assertTrue(names.contains("DOWNLOAD.RSB"));
		assertTrue(FtpScripts.isSupported("ftp"));
		assertFalse(FtpScripts.isSupported("http"));
		assertEquals(0, FtpScripts.forProtocol("http").getScriptNames().length);
	}

	private static Vector<LogRecord> recordsOf(String name)
	{
		Logger logger = Logger.getLogger(name);
		logger.setLevel(Level.ALL);
		Vector<LogRecord> records = new Vector<LogRecord>();
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord record) { records.add(record); }
			public void flush() { }
			public void close() { }
		});
		return records;
	}

	@Test
	void javaLogDriverWritesToJavaLogging() throws Exception
	{
		Vector<LogRecord> records = recordsOf("smallparts");
		AbstractLogDriver driver = new JavaLogDriver("path", "JAVALOG://smallparts", new Vector());
		driver.write(0, "warned", false);
		driver.write(5, "finest", false);
		assertEquals("warned", records.get(0).getMessage());
		assertEquals(Level.WARNING, records.get(0).getLevel());
		assertEquals(Level.FINEST, records.get(1).getLevel());
		Vector<LogRecord> fallback = recordsOf("CData");
		new JavaLogDriver("path", "JAVALOG://", new Vector()).write(1, "info", false);
		assertEquals(Level.INFO, fallback.get(0).getLevel());
	}
}

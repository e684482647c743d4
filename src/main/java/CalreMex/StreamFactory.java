package CalreMex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// local files an operation reads or writes
class StreamFactory
{
	public static OutputStream
	openOutputStream(SessionContext context, String path, int bufferKind) throws IOException
	{
		return new FileOutputStream(path);
	}

	public static InputStream
	openInputStream(SessionContext context, String path, int bufferKind) throws IOException
	{
		return new FileInputStream(path);
	}
}

package CalreMex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// local files an operation reads or writes; a file is written with the folders it needs
class StreamFactory
{
	public static OutputStream
	openOutputStream(SessionContext context, String path, int bufferKind) throws SftpException
	{
		try
		{
			// getAbsoluteFile gives a bare file name a parent folder; without it getParentFile
			// would be null.
			File parent = new File(path).getAbsoluteFile().getParentFile();
			// The result is not checked; a folder that cannot be made shows up as FileOutputStream
			// failing.
			parent.mkdirs();
			// Creates the file or truncates it; context and bufferKind are not read.
			return new FileOutputStream(path);
		}
		catch (IOException e)
		{
			throw ExceptionUtil.wrap(e);
		}
	}

	public static InputStream
	openInputStream(SessionContext context, String path, int bufferKind) throws SftpException
	{
		try
		{
			// context and bufferKind are not read; a missing file is wrapped like any other
			// IOException.
			return new FileInputStream(path);
		}
		catch (IOException e)
		{
			throw ExceptionUtil.wrap(e);
		}
	}
}

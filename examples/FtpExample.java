import CalreMex.FtpFileOperation;
import CalreMex.SftpConnection;
import CalreMex.SftpRequest;
import java.util.Map;

// Lists a folder of an FTP server and downloads one file, as the driver does:
// java -cp target/classes:$(cat cp.txt) examples/FtpExample.java PORT FOLDER FILE LOCALDIR
public class FtpExample
{
	/**
	 * Builds a request for one operation against the local server; the connection is constructed
	 * from the request after its host, port and credentials are set.
	 */
	static SftpRequest request(String port, String operation)
	{
		SftpRequest request = new SftpRequest();
		request.set("RemoteHost", "127.0.0.1");
		request.set("RemotePort", port);
		request.set("User", "user");
		request.set("Password", "secret");
		request.set("operation", operation);
		request.setObject("connection", new SftpConnection(request));
		return request;
	}

	public static void main(String[] args)
	{
		SftpRequest list = request(args[0], "ListFiles");
		list.set("RemotePath", args[1]);
		new FtpFileOperation().execute(list);
		// The listing's rows are read only after execute, keyed by Filename, Filesize and
		// LastModified.
		for (Map<String, String> row : list.getRows())
			System.out.println(row.get("Filename") + "\t" + row.get("Filesize") + "\t" + row.get("LastModified"));

		// The download gets a fresh request and connection rather than reusing the listing's.
		SftpRequest download = request(args[0], "DownloadFile");
		download.set("RemotePath", args[1]);
		download.set("RemoteFile", args[2]);
		download.set("LocalPath", args[3]);
		new FtpFileOperation().execute(download);
		System.out.println("downloaded " + args[2] + " into " + args[3]);
	}
}

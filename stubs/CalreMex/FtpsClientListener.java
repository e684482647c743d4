package CalreMex;

// Stand-in for the FTP client component's event interface (see FtpsClient).
public interface FtpsClientListener
{
	// a status line of the client
	void onStatusLine(String text, int typeHint, String osError);

	// a directory entry: its listing line (permissions, links, owner, group ...), name, kind, size, and time as listed
	void onEntry(String listing, String name, boolean isFolder, long size, String time);

	// the code of a server reply
	void onCode(int code);

	// the protocol trail: a command sent (0) or a reply received (1)
	void onReply(int direction, String line);

	// an error the client reports
	void onResponse(int code, String description);

	// the server's certificate: accept[0] says whether the JDK trusts it, and decides the handshake
	void onData(byte[] certificate, String serialNumber, String subject, String info, boolean[] accept);

	// a message of the client's log
	void onMessage(String text);

	void onProgress(int percent);

	void onBlock(int direction, long offset, int count, byte[] data);
}

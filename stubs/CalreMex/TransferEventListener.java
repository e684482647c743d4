package CalreMex;

// Stand-in for the SFTP client component's event interface (see SftpClient).
public interface TransferEventListener
{
	void onConnected(int statusCode, String description);

	void onConnectionStatus(String connectionEvent, int statusCode, String description);

	// a directory entry: its long listing line, name, kind, size, modification time and whether it is a link
	void onDirList(String entry, String fileName, boolean isDirectory, long fileSize, String fileTime, boolean isSymlink);

	void onDisconnected(int statusCode, String description);

	void onTransferEnd(int direction, String localFile, String remoteFile);

	void onError(int errorCode, String description, String localFile, String remoteFile);

	void onTransferStart(int direction, String localFile, String remoteFile);

	void onCustomAuth(String[] packet);

	void onKeyboardInteractive(String name, String instructions, String prompt, String[] response, boolean echoResponse);

	// the server's host key: accept[0] false refuses the connection
	void onServerAuthentication(byte[] hostKey, String fingerprint, String keyAlgorithm, String certSubject, String certIssuer, String status, boolean[] accept);

	void onStatus(String message);

	void onLog(int logLevel, String message, String logType);

	// a block transferred: text holds its bytes
	void onTransfer(int direction, String localFile, String remoteFile, long bytesTransferred, int percentDone, byte[] text, boolean[] cancel);
}

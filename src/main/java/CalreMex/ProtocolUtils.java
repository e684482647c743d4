package CalreMex;

class ProtocolUtils
{
	public enum ItemKind { NONE, FILE, FOLDER, STREAM }

	// the operations a request names in its "operation" input
	public static final String listFilesCommand = "ListFiles";
	public static final String listTablesCommand = "ListTables";
	public static final String downloadCommand = "DownloadFile";
	public static final String uploadCommand = "UploadFile";
	public static final String deleteFileSpCommand = "DeleteFile";
	public static final String moveFileCommand = "MoveFile";
	public static final String renameFileCommand = "RenameFile";
	public static final String sendCommandCommand = "SendCommand";
	public static final String testConnectionCommand = "TestConnection";
	// the table commands: a folder inserted or deleted, a file deleted or renamed
	public static final String createDirCommand = "CreateFolder";
	public static final String deleteDirCommand = "DeleteFolder";
	public static final String deleteFileCommand = "DeleteTableFile";
	public static final String updateFileCommand = "RenameTableFile";
	// the operation that needs no remote path
	public static final String NO_PATH_OPERATION = testConnectionCommand;

	/**
	 * The xxx pattern writes the zone offset as +05:30, and UTC as +00:00 rather than Z.
	 */
	public static final String zonedDateFormat = "yyyy-MM-dd HH:mm:ssxxx";

	public static String
	getFileName(String path)
	{
		// With no slash lastIndexOf gives -1, so the whole path comes back; "a/b.txt" gives
		// "b.txt", and "a/" gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String
	joinPath(String name, String folder)
	{
		// A slash is added only when the folder lacks one: ("x", "dir") and ("x", "dir/") both
		// give "dir/x"; an empty folder gives "x".
		return (StringUtil.isEmpty(folder) || folder.endsWith("/") ? StringUtil.defaultIfNull(folder, "") : folder + "/") + name;
	}

	/**
	 * Same as joinPath; the name comes first and the folder second.
	 */
	public static String buildPath(String name, String folder) { return joinPath(name, folder); }

	// transfers run in the folder the client is in
	public static String
	getTransferDirectory(SessionContext context)
	{
		return ".";
	}

	public static void
	logMessage(String message, Connection connection, String serverType)
	{
		// With no connection nothing is logged.
		if (connection != null)
			logMessage(message, connection.getLogger(), serverType);
	}

	public static void
	logMessage(String message, Log logger, String source)
	{
		// Logged at level 2, under the PROTO category.
		if (logger != null)
			logger.log(2, LogLevels.PROTOCOL, source + ": " + message);
	}

	// SSHAuthMode: None 0, MultiFactor 1, Password 2 (the default), PublicKey 3, by name or number
	public static int
	getAuthMode(SftpRequest request)
	{
		String mode = StringUtil.valueOr(request.getValue("SSHAuthMode"), "Password");
		String[] names = { "None", "MultiFactor", "Password", "PublicKey" };
		// The name is matched ignoring case, or its index given as digits; anything else falls
		// back to Password (2).
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(mode) || mode.equals(String.valueOf(i)))
				return i;
		return 2;
	}

	// the SFTP client's log level (1 to 3) for a Verbosity, and back
	public static int
	getLogLevel(int verbosity)
	{
		// Clamped to 1..3: Verbosity 1 or 2 gives 1, 3 gives 2, and 4 or more gives 3.
		return Math.max(1, Math.min(3, verbosity - 1));
	}

	public static int
	toExternalMode(int logLevel)
	{
		// Adds one, so levels from a clamped Verbosity do not round-trip: Verbosity 5 gives 3,
		// then 4.
		return logLevel + 1;
	}
}

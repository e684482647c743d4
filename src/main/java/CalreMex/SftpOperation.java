/*
 * Runs one SFTP request against the client inherited from SftpSessionHandler. The request's
 * "operation" value picks the action, and results go back to the session as committed rows.
 * execute opens the connection, registers this object as the event listener, dispatches to a
 * helper and turns any failure into pendingError, which the finally block rethrows after closing
 * an optional separate connection. Directory listings come back through onDirList callbacks, which
 * read fields set before listDirectory runs, so those fields must be set first. Downloads keep a
 * DownloadContext in the connection's context store, keyed by query id, so a repeated call can
 * resume from the recorded folder, file and byte offset.
 */
package CalreMex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

public class SftpOperation extends SftpSessionHandler implements SftpEventListener, TransferEventListener
{
	/**
	 * Name of the current command; onDirList compares it to choose between table rows and file
	 * rows.
	 */
	private String operation = "";

	/**
	 * Error rethrown at the end of execute. onDirList also sets it when writing a row fails, so
	 * that failure surfaces once listDirectory returns.
	 */
	private SftpException pendingError = null;

	/**
	 * While true, onDirList drops every entry, so internal listings made by directory downloads
	 * and deletes produce no rows.
	 */
	private boolean listingSuppressed = false;

	private boolean ready = true;

	/**
	 * Read from the request only by download; when true, listing and final per-file download
	 * failures are logged or skipped instead of thrown.
	 */
	private boolean continueOnError = false;

	private boolean includeSubFolders = false;
	
	/**
	 * True when the RemoteFile pattern contains '*'; only entry names matching that pattern are
	 * then downloaded or deleted.
	 */
	private boolean wildcardMatch = false;

	private String lastPath = "";

	/**
	 * Kept listing entries counted toward queryLimit; only entries that match the directory
	 * criteria are counted.
	 */
	private int entryCount = 0;
	
	/**
	 * Maximum number of counted entries for a file listing; 0 disables the limit.
	 */
	private int queryLimit = 0;

	/**
	 * Once set, onDirList returns early for every later kept entry, so no more rows are written.
	 */
	private boolean limitReached;

	/**
	 * When true, only entries whose isDirectory, written as "true" or "false", equals
	 * directoryCriteria count toward the limit. Non-matching entries are still written as rows.
	 */
	private boolean hasDirectoryCriteria;

	private String directoryCriteria;
	
	/**
	 * Only the list-files command sets this, defaulting to true there. Elsewhere it keeps false,
	 * so names starting with '.' are dropped from listings.
	 */
	private boolean includeHiddenFiles;

	/**
	 * Bytes seen since the last onTransferStart, summed from the text arrays passed to onTransfer.
	 * The download retry path adds it to the start byte.
	 */
	private long bytesTransferred = 0;

	/**
	 * Supplies the context store that holds resumable download state and the logger for error
	 * details.
	 */
	private final SftpConnection connection;

	public SftpOperation(SftpConnection connection)
	{
		super();
		this.connection = connection;
	}
	
	/**
	 * Always null; results reach the caller as rows committed on the session.
	 */
	@Override
	public String getResult()
	{
		return null;
	}

	/**
	 * Each branch reads its parameters from the request. Any exception ends up in pendingError,
	 * and the finally block throws it after the optional separate connection is closed.
	 */
	@Override
	public void execute(SftpRequest session) throws SftpException
	{
		operation = session.getString("operation");

		// Cleared so that an error from an earlier call on this instance is not rethrown.
		pendingError = null;

		// A separate connection applies only to upload and download, and only when the flag is
		// set. In that case the finally block logs off and disconnects it.
		boolean separateConnection = (StringUtil.toBoolean(session.getString("SeparateFileTransferConnection"), false) && (operation.equals(ProtocolUtils.uploadCommand) || operation.equals(ProtocolUtils.downloadCommand)));
		
		try
		{
			open(session, separateConnection);
			
			// Must come after open: the listing, transfer and log callbacks below depend on this
			// listener.
			setEventListener(this);

			// When this returns true, the test-connection branch skips its explicit connect.
			boolean legacyCiphers = checkStrictAuth();
			
			if (operation.equals(ProtocolUtils.deleteDirCommand))
			{
				// Reads the inherited session field rather than the parameter of the same name;
				// the list-files branch reads remotefile from the parameter.
				sftpClient.removeDirectory(this.session.getString("Filename"));
			}
			else if (operation.equals(ProtocolUtils.deleteFileCommand))
			{
				sftpClient.deleteFile(this.session.getString("Filename"));
			}
			else if (operation.equals(ProtocolUtils.createDirCommand))
			{
				sftpClient.makeDirectory(this.session.getString("filename"));
			}
			else if (operation.equals(ProtocolUtils.updateFileCommand))
			{
				// The old name is selected first; renameFile then acts on that selected file.
				sftpClient.setRemoteFile(this.session.getString("oldfilename"));
				sftpClient.renameFile(this.session.getString("newfilename"));
			}
			else if (operation.equals(ProtocolUtils.listTablesCommand))
			{
				// An empty remote file lists the current remote path. onDirList writes one row per
				// directory for this command.
				sftpClient.setRemoteFile("");
				sftpClient.listDirectory();
			}
			else if (operation.equals(ProtocolUtils.listFilesCommand))
			{
				sftpClient.config("FiletimeFormat=" + ProtocolUtils.zonedDateFormat);

				// Missing or non-numeric values give 0, meaning no limit.
				queryLimit = StringUtil.toInt(this.session.getString("queryLimit"), 0);

				hasDirectoryCriteria = StringUtil.toBoolean(this.session.getString("hasDirectoryCriteria"), false);

				directoryCriteria = StringUtil.valueOrDefault(this.session.getString("isdirectory"), "");

				includeHiddenFiles = StringUtil.toBoolean(this.session.getString("includehiddenfiles"), true);

				sftpClient.setRemoteFile(session.getString("remotefile"));

				// Rows are written by onDirList during this call, and it may interrupt the client
				// once queryLimit is reached.
				sftpClient.listDirectory();
			}
			else if (operation.equals(ProtocolUtils.sendCommandCommand))
			{
				// This command always fails; the catch below turns the exception into pendingError
				// like any other failure.
				throw ExceptionUtil.create(new ErrorMessage.Builder().message(StringUtil.format("{0} is not supported.", "SendCommand")).build());
			}
			else if (operation.equals(ProtocolUtils.downloadCommand))
			{
				download();
			}
			else if (operation.equals(ProtocolUtils.uploadCommand))
			{
				upload();
			}
			else if (operation.equals(ProtocolUtils.moveFileCommand))
				moveFile();
			else if (operation.equals(ProtocolUtils.renameFileCommand))
				renameFile();
			else if (operation.equals(ProtocolUtils.deleteFileSpCommand))
				deleteFile();
			else if (operation.equals(ProtocolUtils.testConnectionCommand)) {
				// Connects only when checkStrictAuth returned false and the client is not already
				// connected; the port defaults to 22.
				if(!legacyCiphers && !sftpClient.isConnected()) {
					sftpClient.connect(this.session.getString("RemoteHost"), StringUtil.toInt(this.session.getString("RemotePort"), 22));
				}
			}
		}
		catch (Exception ex)
		{
			Log.error(ex);
			String state = "";
			// The state code comes from SshException's numeric code or SftpException's code, and
			// is empty for any other exception.
			if (ex instanceof SshException)
			{
				state = ((SshException)ex).getErrorCode() + "";
			}
			else if (ex instanceof SftpException)
				state = ((SftpException)ex).getCode();

			String m = StringUtil.getMessage(ex);
			if (m.startsWith("Close file handle failed: received invalid response from server") || m.startsWith("Timeout"))
			{
				// Drop the client after a broken file handle or a timeout
				storeSessionObject(connection.getContextStore(),  "ESFTPClient", null);
				try {
					// A logoff failure is only logged, so the error reported stays the one that
					// caused this branch.
					sftpClient.logoff();
				} catch (SshException e) {
					Log.warn(e);				
				}				

				// With the field null, the finally block skips its own logoff for this client.
				sftpClient = null;
				if (m.startsWith("Timeout"))
				{
					// A timeout is reported with code 598, whatever the operation.
					pendingError = new SftpException("598", "Network read timeout error");
				}
				else
				{
					// Builds a suffix naming the target. For example, a failed file delete of
					// a.txt reports code 500 with "<operation> failed on file a.txt"; operations
					// not listed get an empty suffix.
					String val = "";
					if (operation.equals(ProtocolUtils.deleteDirCommand))
					{
						val = " on directory " + this.session.getString("Filename");
					}
					else if (operation.equals(ProtocolUtils.deleteFileCommand))
					{
						val = " on file " + this.session.getString("Filename");
					}
					else if (operation.equals(ProtocolUtils.createDirCommand))
					{
						val = " for directory " + this.session.getString("filename");
					}
					else if (operation.equals(ProtocolUtils.updateFileCommand))
					{
						val = " on directory " + this.session.getString("oldfilename");
					}
					else if (operation.equals(ProtocolUtils.downloadCommand))
					{
						val = " RemoteFile: " + this.session.getString("RemoteFile") + " RemotePath: " + this.session.getString("RemotePath");
					}
					else if (operation.equals(ProtocolUtils.uploadCommand))
					{
						val = " LocalFile: " + this.session.getString("LocalFile") + " LocalPath: " + this.session.getString("LocalPath");
					}
					else if (operation.equals(ProtocolUtils.moveFileCommand))
					{
						val = " RemoteFile: " + this.session.getString("RemoteFile") + " DestinationPath: " + this.session.getString("DestinationPath");
					}
					else if (operation.equals(ProtocolUtils.renameFileCommand))
					{
						val = " RemoteFile: " + this.session.getString("RemoteFile") + " NewFileName: " + this.session.getString("NewFileName");
					}
					else if (operation.equals(ProtocolUtils.deleteFileSpCommand))
					{
						val = " RemoteFile: " + this.session.getString("RemoteFile");
					}
					pendingError = new SftpException("500", operation + " failed" + val);
				}
			}
			else
			{			
				// Keeps the original message and state code. Each cause in the chain is logged
				// separately, numbered from 0.
				pendingError = new SftpException(state, StringUtil.getMessage(ex));
				
				if (connection != null && connection.getLogger() != null)
				{
					connection.getLogger().log(3, LogLevels.ERRORS, state + " " + "SFTP Client Error during operation '" + operation + "': " + StringUtil.getMessage(ex) + " at ");

					Throwable c = ex.getCause();
					int i = 0;
					while (c != null)
					{
						connection.getLogger().log(3, LogLevels.ERRORS, state + " " + "Cause " + i + StringUtil.getStackTrace(c));
						c = c.getCause();
						i++;
					}
				}
			}

			// When ExceptionUtil.findError finds an error in the exception, pendingError is
			// replaced by a wrap of the original exception.
			if (ExceptionUtil.findError(ex) != null)
				pendingError = ExceptionUtil.wrap(ex);
		}
		finally
		{
			// Runs on success and failure alike; errors while closing the separate connection are
			// only logged.
			if (separateConnection && sftpClient != null)
			{
				try 
				{
					sftpClient.logoff();
					sftpClient.disconnect();
				} 
				catch (SshException e) 
				{
					Log.warn(e);
				}				
			}

			// The single point where errors leave execute; every exception caught above is
			// rethrown here.
			if (pendingError != null) 
				throw ExceptionUtil.wrap(pendingError);
		}
	}

	/**
	 * Checks the request, decides between a single-file and a folder download, and reuses any
	 * stored DownloadContext for the same query id so that a repeated call resumes.
	 */
	private void download() throws SftpException
	{
		String remoteFile_ = session.getString("RemoteFile");
		String remotePath_ = session.getString("RemotePath");

		String localFile_ = session.getString("LocalFile");
		String localPath_ = session.getString("LocalPath");

		String queryId = null;
		
		// A query id that is not a String is treated as missing.
		if (session.getObject("queryid") instanceof String)
			queryId = (String)session.getObject("queryid");
		
		// The query id is required because it forms the key of the resumable context.
		if (StringUtil.isEmpty(queryId))
		{
			throw ExceptionUtil.create(new ErrorMessage.Builder().message("The query field is not specified. When selecting files/folders without an ID, a query or a name to search by is required.").build());
		}
		
		// Negative values are rejected; 0 means start from the beginning.
		long startByte = StringUtil.toLong(session.getString("StartByte"), 0L);
		if (startByte < 0)
			throw ExceptionUtil.create(new ErrorMessage.Builder().message("Invalid value for StartByte. Must be greater than zero.").build());

		OutputStream outputStream = (OutputStream)session.getObject("stream:FileStream");

		// Disk access is registered only when files are written under a local path.
		if (!StringUtil.isEmpty(localPath_)) 
			((SftpConnection)session.getObject("connection")).registerDiskAccess("diskio", "Download");

		DownloadContext context;

		continueOnError = StringUtil.toBoolean(session.getString("ContinueOnError"), false);

		includeSubFolders = StringUtil.toBoolean(session.getString("IncludeSubFolders"), false);
		
		wildcardMatch = StringUtil.contains(remoteFile_, "*", true);

		ProtocolUtils.ItemKind toFetchType = ProtocolUtils.ItemKind.NONE;

		boolean systemCase = false;

		// An absolute remote file with no local path; below, this forces an in-memory result when
		// no stream is supplied.
		if (!StringUtil.isEmpty(remoteFile_) && remoteFile_.startsWith("/") && StringUtil.isEmpty(localPath_))
		{
			systemCase = true;			
		}
		
		// A name without '*' selects a single file; otherwise RemotePath selects a folder. For
		// example, RemoteFile "*.csv" with RemotePath "/in" gives FOLDER, RemoteFile "a.txt" gives
		// FILE, and empty names with no RemotePath are rejected.
		String targetName = StringUtil.isEmpty(localFile_) ? remoteFile_ : localFile_;
		if (!StringUtil.isEmpty(targetName) && !wildcardMatch)
		{
			toFetchType = ProtocolUtils.ItemKind.FILE;
		}
		else if(!StringUtil.isEmpty(remotePath_)){
			toFetchType = ProtocolUtils.ItemKind.FOLDER;
		}

		if (toFetchType == ProtocolUtils.ItemKind.NONE)
			throw ExceptionUtil.create(new ErrorMessage.Builder().message("Invalid remote paths.").build());

		String key = "RESUMABLE_DOWNLOAD_CONTEXT_" + queryId;

		// Null on a first attempt; after a failed attempt it holds the saved context from the
		// retry path in downloadFile.
		context = (DownloadContext)connection.getContextStore().get(key);	

		try
		{
			if (toFetchType == ProtocolUtils.ItemKind.FILE)
			{
				if (StringUtil.isEmpty(remoteFile_))
				{
					// Reached when only LocalFile gave a name, since the remote side still needs
					// RemoteFile.
					throw ExceptionUtil.create(new ErrorMessage.Builder().message("RemoteFile is required to download a file.").build());
				}
				String localFileTarget = null;

				boolean isToKnownDir = (localPath_ != null && localPath_.length() != 0);
				// With a LocalPath, the target is that folder joined with the file-name part of
				// targetName; otherwise targetName is used as it stands.
				localFileTarget = isToKnownDir ? StringUtil.combinePath(localPath_, StringUtil.extractFileName(targetName)) : targetName;

				// Settings are read from the request only on the first attempt. On a retry, the
				// stored start byte, overwrite flag and limits stay in force.
				if (context == null)
				{
					context = new DownloadContext(false, "RESUMABLE_DOWNLOAD_CONTEXT_" + queryId);
					context.startByte = startByte;
					context.maxRetries = ResumeSupport.getMaxRetries(connection);
					context.overwrite = StringUtil.toBoolean(session.getString("Overwrite"), true);
					context.maxDownloadBytes = StringUtil.toLong(session.getString("MaxDownloadBytes"), 0L);
				}

				// With no caller stream and no parent folder in the target, the file is downloaded
				// into memory and returned in the filedata column.
				boolean isDataStream = (outputStream == null && StringUtil.isEmpty(StringUtil.getParentPath(localFileTarget)));

				if (systemCase && outputStream == null)
				{
					isDataStream = true;
				}

				// A stream saved by a failed attempt takes priority, so resumed bytes are appended
				// to the same output.
				downloadFile(remotePath_, remoteFile_, isDataStream, localFileTarget, context.resumeStream != null ? context.resumeStream : outputStream, context);
			}
			else
			{
				// A folder download writes many files, so it needs a local folder and cannot use
				// one caller stream.
				if (outputStream != null)
				{
					throw ExceptionUtil.create(new ErrorMessage.Builder().message("Stream is not supported for multiple file download.").build());
				}
				if (StringUtil.isEmpty(localPath_))
				{
					throw ExceptionUtil.create(new ErrorMessage.Builder().message("LocalPath is required to download more than a file.").build());
				}

				if (context == null)
				{
					context = new DownloadContext(true, "RESUMABLE_DOWNLOAD_CONTEXT_" + queryId);
					context.startByte = startByte;
					context.maxRetries = ResumeSupport.getMaxRetries(connection);
					context.overwrite = StringUtil.toBoolean(session.getString("Overwrite"), true);
					context.maxDownloadBytes = StringUtil.toLong(session.getString("MaxDownloadBytes"), 0L);
				}

				// Keeps the internal listings of the tree walk from becoming result rows; reset in
				// the finally block even on failure.
				listingSuppressed = true;
				try
				{
					downloadDirectory(remotePath_, localPath_, context);
				}
				finally
				{
					listingSuppressed = false;
				}
			}
		}
		catch (IOException ex)
		{
			throw ExceptionUtil.wrap(ex);
		}
	}

	/**
	 * Walks a queue of remote folders held in the context. A failed call leaves the remaining
	 * queue and current folder in the context, so a retry continues where it stopped.
	 */
	private void downloadDirectory(String remotePath, String localPath, DownloadContext context) throws SftpException, IOException
	{
		// The tree is listed only once per context; a resumed context keeps the folders still
		// pending.
		if (context.pendingFolders == null)
		{
			int downloadDepth = 0;

			// Depth is read only when subfolders are requested. With depth 0, listTree returns
			// just remotePath.
			if (StringUtil.toBoolean(session.getString("IncludeSubFolders"), false))
			{
				downloadDepth = StringUtil.toInt(session.getString("downloaddepth"), 0);
			}
			
			context.pendingFolders = listTree(downloadDepth, remotePath);
		}

		// A current folder left by an earlier attempt is finished before new folders are taken
		// from the queue.
		if (!StringUtil.isEmpty(context.currentFolder))
		{
			downloadFiles(context.currentFolder, localPath, context);
			context.folderCompleted();
		}

		while (context.pendingFolders.size() > 0)
		{
			context.currentFolder = context.pendingFolders.poll();
			downloadFiles(context.currentFolder, localPath, context);
			context.folderCompleted();
		}

		// Removed only after every folder completes, so a later request with the same query id
		// starts fresh.
		connection.getContextStore().remove(context.contextKey);

		// Rows are written together at the end, one per downloaded file, each marked successful.
		if (context.downloadedFiles != null)
		{
			for (int i = 0; i < context.downloadedFiles.size(); i++)
			{
				session.setValue("Success", "true");
				String file = context.downloadedFiles.get(i);
				session.setValue("filename", StringUtil.isEmpty(file) ? "" : StringUtil.extractFileName(file));
				session.commitRow();
			}
		}
	}

	/**
	 * Same resume pattern as downloadDirectory, one level down: the pending file list and current
	 * file live in the context.
	 */
	private void downloadFiles(String remotePath, String localPath, DownloadContext context) throws SftpException, IOException
	{
		if (context.pendingFiles == null) {
			// Files are listed once per folder; on a retry the remaining queue is reused.
			context.pendingFiles = listFilesForDownload(remotePath);
		}

		if (!StringUtil.isEmpty(context.currentFile)) {
			String filePath = context.currentFile;
			
			// The interrupted file resumes into the saved stream, so its partial content is kept.
			downloadFile(remotePath, filePath, false, StringUtil.combinePath(localPath, joinPath(remotePath, filePath)), context.resumeStream, context);
			context.fileCompleted();
		}

		while (context.pendingFiles.size() > 0) {
			
			context.currentFile = context.pendingFiles.poll();

			String filePath = context.currentFile;

			// A null stream makes downloadFile open a new local file. For remotePath "/in/sub" and
			// file "a.txt", the local target is localPath combined with "/in/sub/a.txt".
			downloadFile(remotePath, filePath, false, StringUtil.combinePath(localPath, joinPath(remotePath, filePath)), null, context);
			context.fileCompleted();
		}
	}
	
	/**
	 * Downloads one remote file into a counting stream. Success writes a row or records the file;
	 * failure either gives up or saves state in the context for a resumed attempt.
	 */
	private void downloadFile(String remotePath, String remoteFileName, boolean inMemory, final String sFile,
			OutputStream stream, DownloadContext context) throws SftpException, IOException
	{
		// The existing-file check is skipped when resuming into a saved CountingOutputStream,
		// since the partial file from the earlier attempt is expected to exist.
		if (!context.overwrite && !(stream instanceof CountingOutputStream) && StringUtil.fileExists(sFile))
		{
			String name = StringUtil.extractFileName(sFile);
			throw ExceptionUtil.create(new ErrorMessage.Builder().formatMessage("Can not download {0}, it already exists in {1}. Set another LocalFile or set Overwrite parameter to true in order to complete this operation.", name, sFile).build());
		}
		
		CountingOutputStream outputStream = (stream instanceof CountingOutputStream) ? (CountingOutputStream)stream : createOutputStream(inMemory, sFile, stream);

		try
		{			
			// The remote path is set to "." and then to remotePath, the same pair of calls used by
			// listFilesForDownload, listTree and uploadFile.
			if (context.multipleFiles && !StringUtil.isEmpty(remotePath)) {
				sftpClient.setRemotePath(".");
				sftpClient.setRemotePath(remotePath);
			}

			if (context.startByte > 0)
				sftpClient.config("StartByte=" + context.startByte);

			// Limits this attempt to what is left of the allowance. For example, a maximum of 1000
			// with startByte 400 allows 600; the value never drops below 0.
			if (context.maxDownloadBytes > 0)
				sftpClient.config("TransferredDataLimit=" + Math.max(0L, context.maxDownloadBytes - context.startByte));

			sftpClient.setDownloadStream(outputStream);

			sftpClient.setRemoteFile(remoteFileName);

			sftpClient.download();

			String localfile = StringUtil.valueOrDefault(session.getString("localfile"), remoteFileName);

			if (!context.multipleFiles)
			{
				// A single-file download writes one row right away; an in-memory download also
				// carries the encoded bytes in filedata.
				session.getEnumerator().reset("*");

				session.setValue("Success", "true");
				session.setValue("filename", StringUtil.isEmpty(localfile) ? "" : StringUtil.extractFileName(localfile));

				if (inMemory)
				{
					ByteArrayOutputStream baos = (ByteArrayOutputStream)outputStream.getStream();
					byte[] bytes = baos.toByteArray();

					String encoded = StringUtil.encodeBytes(bytes);

					session.setValue("filedata", encoded);
				}
				session.commitRow();
			}
			else
			{
				// Reported together once the whole folder has been downloaded
				context.downloadedFiles.add(localfile);
			}

			OutputStream s = outputStream.getStream();
			if (s != null)
				s.close();

			// A finished single file removes its context; folder downloads keep it until
			// downloadDirectory completes.
			if (!context.multipleFiles)
				connection.getContextStore().remove(context.contextKey);
		}
		catch (Exception ex)
		{
			Log.error(ex);

			// Gives up when retries are used up or the server reports "550 File not found";
			// otherwise the context is saved for a retry.
			if (context.retryCount >= context.maxRetries || StringUtil.getMessage(ex).contains("550 File not found"))
			{
				outputStream.getStream().close();
				connection.getContextStore().remove(context.contextKey);

				if (StringUtil.getMessage(ex).contains("550 File not found")) 
				{
					// A missing remote file removes the local target and always throws, even with
					// continueOnError set.
					StringUtil.deleteLocalFile(sFile);
					throw ExceptionUtil.wrap(ex);
				}
				
				if (!continueOnError)
					throw ExceptionUtil.wrap(ex);

				// With continueOnError, the failure is logged and reported as a row with Success
				// false, and the walk continues.
				ProtocolUtils.logMessage("Failed to download file: " + remotePath + "/" + remoteFileName, logger, StringUtil.valueOrDefault(connectionId, ""));

				session.getEnumerator().reset("*");

				session.setValue("Success", "false");
				session.setValue("FileName", remoteFileName);

				session.commitRow();
			}
			else
			{
				if (context.retryCount == 0)
				{
					// The context is stored only on the first failure; later failures update the
					// same stored object.
					connection.getContextStore().put(context.contextKey, context);
				}

				context.retryCount++;
				context.resumeStream = outputStream;

				// The next attempt starts after the bytes received in this one. For example,
				// startByte 0 with 4096 bytes received gives 4096. The exception is still thrown
				// so that the caller can retry with the same query id.
				context.startByte += this.bytesTransferred;

				throw ExceptionUtil.createWithCause(ErrorMessage.from(ex).build(), ex);
			}
		}
	}

	/**
	 * Lists one remote folder and returns names of regular files only, in listing order. Symlinks
	 * and directories are left out, and names are filtered by the RemoteFile pattern when it has
	 * '*'.
	 */
	private LinkedList<String> listFilesForDownload(String remotePath) throws SftpException, IOException
	{
		LinkedList<String> paths = new LinkedList<String>();

		String remoteFile = this.session.getString("RemoteFile");

		try
		{
			sftpClient.setRemotePath(".");
			sftpClient.setRemotePath(remotePath);

			sftpClient.setRemoteFile("");
			sftpClient.listDirectory();
		}
		catch (Exception ex)
		{
			if (!continueOnError)
				throw ExceptionUtil.wrap(ex);
			// With continueOnError, a folder that cannot be listed yields no files instead of
			// failing the download.
			return paths;
		}

		int count = sftpClient.getEntryCount();

		for (int i = 0; i < count; i++)
		{
			if (!sftpClient.isDirectory(i) && !sftpClient.isSymlink(i))
			{
				String fname = sftpClient.getEntryName(i);

				if (isLocalEntryName(fname))
				{
					if (!wildcardMatch || (wildcardMatch && StringUtil.matchesWildcard(remoteFile, fname)))
					{
						paths.addLast(fname);
					}
				}
			}
		}

		return paths;
	}

	/**
	 * Depth-limited walk of the remote tree using a stack of path and depth pairs. It returns
	 * remotePath first, then every subdirectory in discovery order. For example, depth 1 on "/in"
	 * with subfolders a and b gives "/in", "/in/a", "/in/b". The children are at depth 1, so they
	 * are not listed themselves.
	 */
	private LinkedList<String> listTree(int download_depth, String remotePath) throws SftpException, IOException
	{
		Stack<Object[]> stack = new Stack<Object[]>();

		LinkedList<String> list = new LinkedList<String>();

		Object[] pair = new Object[] { remotePath, 0 };

		stack.push(pair);

		while (!stack.isEmpty())
		{
			Object[] cp = stack.pop();
			String currentPath = (String)cp[0];
			int currentDepth = (Integer)cp[1];
			// Folders at or beyond the requested depth are not listed; depth 0 lists nothing,
			// leaving only remotePath.
			if (download_depth > 0 && currentDepth < download_depth)
			{
				try
				{
					sftpClient.setRemotePath(".");
					sftpClient.setRemotePath(currentPath);

					sftpClient.setRemoteFile("");
					sftpClient.listDirectory();
				}
				catch (Exception ex)
				{
					if (continueOnError)
					{
						// The unreadable folder was already added to the result when it was
						// discovered, so it is still visited during the download.
						continue;
					}
					else
					{
						throw ExceptionUtil.wrap(ex);
					}
				}

				int count = sftpClient.getEntryCount();

				for (int i = 0; i < count; i++)
				{
					String fname = sftpClient.getEntryName(i);
					if (sftpClient.isDirectory(i) && !sftpClient.isSymlink(i) && isLocalEntryName(fname))
					{
						String path = joinPath(currentPath, fname);
						Object[] cp2 = new Object[] { path, currentDepth + 1 };

						stack.push(cp2);

						list.addLast(path);
					}
				}
			}
		}

		list.addFirst(remotePath);

		return list;
	}	

	/**
	 * Picks the caller's stream first, then a memory buffer, then a local file opened through
	 * StreamFactory. The result is wrapped in a CountingOutputStream unless it already is one.
	 */
	private CountingOutputStream createOutputStream(boolean inMemory, String sFile, OutputStream stream)
			throws SftpException
	{
		OutputStream outputStream = null;
		CountingOutputStream countingStream = null;

		if (stream != null)
		{
			outputStream = stream;
		}
		else if (inMemory)
		{
			outputStream = new ByteArrayOutputStream();
		}
		else
		{
			String localFile = StringUtil.resolvePath(sFile);
			outputStream = StreamFactory.openOutputStream(session, localFile, 2);
		}

		if (outputStream instanceof CountingOutputStream)
		{
			countingStream = (CountingOutputStream)outputStream;
		}
		else
		{
			countingStream = new CountingOutputStream(outputStream);
		}

		return countingStream;
	}

	/**
	 * LocalFile takes precedence over LocalFolder, and LocalFolder over the content stream. Any
	 * failure is rethrown wrapped.
	 */
	private void upload() throws SftpException
	{
		// This local variable hides the connection field for the rest of the method.
		SftpConnection connection = (SftpConnection)session.getObject("connection");

		String remotePath = session.getString("RemotePath");
		String remoteFile = StringUtil.normalize(session.getString("RemoteFile"));

		String localFile = session.getString("LocalFile");
		String localFolder = session.getString("LocalFolder");
		InputStream content = (InputStream)session.getObject("stream:content");

		boolean rename = StringUtil.toBoolean(session.getString("StoreUnique"), false);

		ProtocolUtils.ItemKind toFetchType = ProtocolUtils.ItemKind.NONE;

		if (!StringUtil.isEmpty(localFile))
		{
			toFetchType = ProtocolUtils.ItemKind.FILE;
		}
		else if (!StringUtil.isEmpty(localFolder))
		{
			toFetchType = ProtocolUtils.ItemKind.FOLDER;
		}
		else if (content != null)
		{
			toFetchType = ProtocolUtils.ItemKind.STREAM;
		}

		if (toFetchType == ProtocolUtils.ItemKind.NONE)
			throw ExceptionUtil
					.create(new ErrorMessage.Builder()
							.message("LocalFile OR LocalFolder OR Content is required for Upload operation.").build());
		
		if (toFetchType != ProtocolUtils.ItemKind.STREAM)
		{
			connection.registerDiskAccess("diskio", "Upload");
		}
		
		// Each existence check applies only to the kind chosen above.
		if(!StringUtil.fileExists(localFile) && toFetchType == ProtocolUtils.ItemKind.FILE) {

			throw ExceptionUtil.create(new ErrorMessage.Builder().formatMessage("{0} `{1}` does not exist.", "File", localFile).build());
		}
		if(!StringUtil.fileExists(localFolder) && toFetchType == ProtocolUtils.ItemKind.FOLDER) {

			throw ExceptionUtil.create(new ErrorMessage.Builder().formatMessage("{0} `{1}` does not exist.", "Folder", localFolder).build());
		}

		try
		{
			if (toFetchType == ProtocolUtils.ItemKind.STREAM)
			{
				uploadFile(null, remotePath, remoteFile, rename, content);
			}
			else if (toFetchType == ProtocolUtils.ItemKind.FILE)
			{
				uploadFile(new File(localFile), remotePath, remoteFile, rename);
			}
			else
			{
				// Each file in the folder matching "*.*" is uploaded under its own file name.
				String[] files = StringUtil.listFiles(localFolder, "*.*");
				for (String f : files)
				{
					uploadFile(new File(f), remotePath, StringUtil.extractFileName(f), rename);
				}
			}
		}
		catch (Exception ex)
		{
			throw ExceptionUtil.wrap(ex);
		}
	}

	private void uploadFile(File file, String remotePath, String remoteFile, boolean rename)
			throws SftpException, IOException
	{
		uploadFile(file, remotePath, remoteFile, rename, null);
	}

	/**
	 * Sends one file or stream to the remote path, writing a Success row. Failures are swallowed
	 * only when ignoreoverwriteexceptions is true and Overwrite is false.
	 */
	private void uploadFile(File file, String remotePath, String remoteFile, boolean rename, InputStream stream)
			throws SftpException, IOException
	{
		boolean bOverwrite = StringUtil.toBoolean(session.getString("Overwrite"), false);

		InputStream in = null;
		try
		{
			if (file == null)
			{
				in = stream;
			}
			else
			{
				in = StreamFactory.openInputStream(session, file.toString(), 2);
			}

			if (!StringUtil.isEmpty(remotePath))
			{
				sftpClient.setRemotePath(".");
				sftpClient.setRemotePath(remotePath);
			}

			sftpClient.setUploadStream(in);

			sftpClient.setRemoteFile(remoteFile);

			sftpClient.setOverwrite(bOverwrite);

			// StoreUnique is rejected after the client is configured but before any data is sent;
			// the catch below closes the input.
			if (rename)
				throw ExceptionUtil.create(new ErrorMessage.Builder().message("SFTP does not support StoreUnique.").build());

			sftpClient.upload();

			session.setValue("Success", "true");

			session.commitRow();

			in.close();
		}
		catch (Exception ex)
		{
			Log.error(ex);

			if (in != null)
				in.close();

			// For example, ignoreoverwriteexceptions true with Overwrite false logs the error and
			// writes a Success false row; every other combination rethrows.
			if (!StringUtil.toBoolean(session.getString("ignoreoverwriteexceptions"), false) || bOverwrite)
			{
				throw ExceptionUtil.wrap(ex);
			}
			else
			{
				if (connection != null && connection.getLogger() != null)
				{
					connection.getLogger().log(2, LogLevels.GENERAL, " Error: " + StringUtil.getMessage(ex) + " Stack: " + StringUtil.getStackTrace(ex));
				}

				session.setValue("Success", "false");
				session.commitRow();
			}
		}
	}

	/**
	 * Moves a remote file by renaming it into another folder under the same file name.
	 */
	private void moveFile() throws SftpException
	{
		String destinationPath = session.getString("DestinationPath");
		String remoteFile = session.getString("RemoteFile");
		String fileName = ProtocolUtils.getFileName(remoteFile);

		int pos = remoteFile.lastIndexOf("/");

		// "/a/b/c.txt" gives "/a/b", "/c.txt" gives "/", and a name without a slash uses the
		// client's current remote path.
		String currentDirectory = pos < 0 ? sftpClient.getRemotePath() : "/";
		if (pos > 0)
			currentDirectory = remoteFile.substring(0, pos);
		if (StringUtil.areEqual(currentDirectory, destinationPath))
			throw ExceptionUtil.create(new ErrorMessage.Builder().message("The source and destination paths must be different.").build());

		sftpClient.setRemotePath(currentDirectory);

		sftpClient.setRemoteFile(fileName);

		// A trailing slash is added so the target is the destination folder plus the file name,
		// for example "/out/c.txt".
		if (!StringUtil.endsWith(destinationPath, "/", true))
			destinationPath = destinationPath + "/";

		sftpClient.renameFile(destinationPath + fileName);

		session.setValue("Success", "true");

		session.commitRow();
	}

	/**
	 * Renames within the file's own folder; the new name may not contain a path.
	 */
	private void renameFile() throws SftpException
	{
		String oldName = session.getString("RemoteFile");
		String newFileName = session.getString("NewFileName");

		if (!StringUtil.isEmpty(newFileName) && newFileName.lastIndexOf("/") > -1)
		{
			throw ExceptionUtil.create(new ErrorMessage.Builder().message("New File name must not include path.").build());
		}

		int pos = oldName.lastIndexOf("/");

		// With no slash in the old name, the client's current remote path is used unchanged.
		if (pos > -1)
		{
			String currentDir = "/";
			if (pos > 0)
				currentDir = oldName.substring(0, pos);
			sftpClient.setRemotePath(currentDir);
		}
		sftpClient.setRemoteFile(ProtocolUtils.getFileName(oldName));

		sftpClient.renameFile(newFileName);

		session.setValue("Success", "true");

		session.commitRow();
	}

	/**
	 * A wildcard or empty path deletes matching or all files under the current remote path through
	 * deleteDirectory; otherwise a single file is deleted.
	 */
	private void deleteFile() throws SftpException
	{
		String path = session.getString("RemoteFile");

		wildcardMatch = StringUtil.contains(path, "*", false);

		if (wildcardMatch || StringUtil.isEmpty(path))
		{
			deleteDirectory(path);
		}
		else
		{
			sftpClient.deleteFile(path);

			session.setValue("Success", "true");

			session.setValue("FileName", path);

			session.commitRow();
		}
	}

	/**
	 * Deletes files in the client's current remote path, all of them or only those matching the
	 * pattern, writing one row per file. With IncludeSubFolders it then repeats the same step in
	 * each subfolder. The folders themselves are not removed.
	 */
	private void deleteDirectory(final String path) throws SftpException
	{
		java.util.List<String> folders = new ArrayList<String>();

		listingSuppressed = true;

		sftpClient.setRemoteFile("");
		sftpClient.listDirectory();

		// Subfolder paths are collected before any recursion, because listing a subfolder replaces
		// the client's entries.
		for (int i = 0; i < sftpClient.getEntryCount(); i++)
		{
			boolean isSymLink = sftpClient.isSymlink(i);
			if (!isSymLink)
			{
				boolean isDirectory = sftpClient.isDirectory(i);
				if (isDirectory)
				{
					if (StringUtil.toBoolean(session.getString("IncludeSubFolders"), false))
					{
						String cLocPath = sftpClient.getRemotePath();
						String newFolderPath = cLocPath + (StringUtil.endsWith(cLocPath, "/", false) ? sftpClient.getEntryName(i) : ("/" + sftpClient.getEntryName(i)));

						if (StringUtil.areEqual(".", sftpClient.getEntryName(i)) || StringUtil.areEqual("..", sftpClient.getEntryName(i)))
							continue;

						folders.add(newFolderPath);
					}
				}
				else
				{
					if (!wildcardMatch || (wildcardMatch && StringUtil.matchesWildcard(path, sftpClient.getEntryName(i))))
					{
						sftpClient.deleteFile(sftpClient.getEntryName(i));

						session.setValue("Success", "true");

						// The row names the full remote path, built from the current remote path
						// and the entry name.
						session.setValue("FileName", joinPath(sftpClient.getRemotePath(), sftpClient.getEntryName(i)));

						session.commitRow();
					}
				}
			}
		}

		if (folders.size() > 0)
		{
			for (int i = 0; i < folders.size(); i++)
			{
				sftpClient.setRemotePath(folders.get(i));

				deleteDirectory(path);
			}
		}
	}

	/**
	 * Maps 0 to ERRORS, 1 to DETAILS, 2 to STATUS and any other value to GENERAL, tagged with the
	 * connection id. The transfer callbacks pass their direction as the level.
	 */
	private LogLevel toLogLevel(int level)
	{
		LogLevel logLevel = null;
		
		switch (level)
		{
		case 0:
			logLevel = LogLevels.ERRORS;
			break;
		case 1:
			logLevel = LogLevels.DETAILS;
			break;
		case 2:
			logLevel = LogLevels.STATUS;
			break;
		default:
			logLevel = LogLevels.GENERAL;
			break;
		}
		return logLevel.withConnection(connectionId);
	}

	@Override
	public void onStatus(String message) {}
	
	@Override
	public void onConnected(int statusCode, String description)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(2), "Connected: Status Code: " + statusCode + "; Description: " + description);
		}
	}

	@Override
	public void onConnectionStatus(String connectionEvent, int statusCode, String description)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(2), "Connection Status: Event: " + connectionEvent + "; Status Code: " + statusCode + "; Description: " + description);
		}
	}

	@Override
	public void onDirList(String fileReference, String filename, boolean isDirectory, long fileSize, String lastModified, boolean isSymlink)
	{
		// An entry is kept unless it is "." or "..", a symlink, hidden while hidden files are
		// excluded, or arrives while listing is suppressed.
		boolean kept = !isDotEntry(filename) && !isSymlink && !listingSuppressed && (includeHiddenFiles || !StringUtil.startsWith(filename, ".", false));
		// With queryLimit 2, the second counted entry sets limitReached and interrupts the client
		// but is still written. Every later entry returns here before writing.
		if(queryLimit > 0 && kept) {
			if (!hasDirectoryCriteria || StringUtil.areEqual("" + isDirectory, directoryCriteria))
				entryCount++;

			if (limitReached)
				return;
			
			if (entryCount >= queryLimit) {
				limitReached = true;
				sftpClient.interrupt();
			}
		}
	
		if (kept)
		{
			if (logger != null)
			{
				logger.log(2, toLogLevel(1), "Directory Entry: " + fileReference + "; Filename: " + filename + "; IsDirectory: " + isDirectory + "; FileSize: " + fileSize + "; LastModified: " + lastModified);
			}

			try
			{
				// Table listings write only directories, with their path built from the client's
				// current remote path.
				if (operation.equals(ProtocolUtils.listTablesCommand))
				{
					if (isDirectory)
					{
						session.setValue("OutputName", filename);

						String f = ProtocolUtils.buildPath(filename, sftpClient.getRemotePath());
						session.setValue("FilePath",  f);
						session.commitRow();
					}
				}
				else
				{
					String cLocPath = sftpClient.getRemotePath();
					String fp = cLocPath + (cLocPath.endsWith("/") ? filename : ("/" + filename));

					// Positions 0, 2 and 3 of the space-separated reference are read as
					// permissions, owner and group.
					String[] parts = StringUtil.split(fileReference, true, " ");
					session.setValue("Filename", filename);
					session.setValue("IsDirectory", isDirectory + "");
					session.setValue("Filesize", fileSize + "");
					session.setValue("LastModified", lastModified);

					session.setValue("FilePath", fp);
					session.setValue("Permissions", parts[0]);
					session.setValue("Owner", parts[2]);
					session.setValue("OwnerId", sftpClient.config("AttrOwnerId"));
					session.setValue("Group", parts[3]);
					session.setValue("GroupId", sftpClient.config("AttrGroupId"));

					session.commitRow();
				}
			}
			catch (SftpException ex)
			{
				Log.error(ex);
				pendingError = ex;
			}
		}
	}

	private static boolean isDotEntry(String filename)
	{
		return filename.equals(".") || filename.equals("..");
	}

	/**
	 * A name equal to its own File.getName has no path separator. For example, "sub/a.txt" is
	 * rejected because getName gives "a.txt".
	 */
	private static boolean isLocalEntryName(String filename)
	{
		return !StringUtil.isEmpty(filename) && !isDotEntry(filename) && new File(filename).getName().equals(filename);
	}

	@Override
	public void onDisconnected(int statusCode, String description)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(2), "Disconnected: Status Code: " + statusCode + "; Description: " + description);
		}
	}

	@Override
	public void onTransferEnd(int direction, String localFile, String remoteFile)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(direction), "End transfer " + remoteFile);
		}
	}

	@Override
	public void onError(int errorCode, String description, String localFile, String remoteFile)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(2), "Error: " + description + " " + localFile + " " + remoteFile + "  ErrorCode: " + errorCode);
		}
	}

	@Override
	public void onLog(int logLevel, String message, String logType)
	{
		if (logger != null)
		{
			// Incoming and outgoing packet traces go to lower levels than other messages
			int mode = 2;
			if (message.contains("Incoming packet type ("))
				mode = 1;
			else if (message.contains("Outgoing packet type ("))
				mode = 0;

			// The client's level is mapped through ProtocolUtils.toExternalMode, while the packet
			// type chooses the category.
			logger.log(ProtocolUtils.toExternalMode(logLevel), toLogLevel(mode), message);
		}
	}

	@Override
	public void onCustomAuth(String[] packet)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(1), "SSH Custom Authenticate: Packet: " + String.join(",", packet));
		}
	}

	@Override
	public void onKeyboardInteractive(String name, String instructions, String prompt, String[] response, boolean echoResponse)
	{
		if (logger != null)
		{
			// Responses are typically passwords and are not written to the log
			logger.log(2, toLogLevel(1), "SSH Keyboard Interactive: Name: " + name + "; Instructions: " + instructions + "; Prompt: " + prompt + "; Response: ***" + "; Echo Response: " + echoResponse);
		}
	}

	@Override
	public void onServerAuthentication(byte[] hostKey, String fingerprint, String keyAlgorithm, String certificateSubject, String certificateIssuer, String status, boolean[] acceptAndSaveKey)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(1), "SSH Server Authentication: Fingerprint: " + fingerprint + "; Key Algorithm: " + keyAlgorithm + "; Certificate Subject: " + certificateSubject + "; Certificate Issuer: " + certificateIssuer + "; Status: " + status);
		}
	}

	@Override
	public void onTransferStart(int direction, String localFile, String remoteFile)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(direction), "Starting transfer of " + remoteFile);
		}

		// Reset per file, so a failed attempt adds only its own bytes to the resume offset.
		bytesTransferred = 0;
	}

	@Override
	public void onTransfer(int direction, String localFile, String remoteFile, long byteCount, int percentDone, byte[] text, boolean[] cancel)
	{
		if (logger != null)
		{
			logger.log(2, toLogLevel(direction), "Transferring: fileName: " + remoteFile + "; Bytes Transferred: " + byteCount + "; percent Done: " + percentDone);
		}

		// Only the lengths of the text arrays are counted; byteCount is used just for the log
		// line.
		if (text != null)
			bytesTransferred = bytesTransferred + text.length;
	}

	/**
	 * Adds "/" unless root already ends with one. For example, "/in" and "a" give "/in/a", and "/"
	 * and "a" give "/a".
	 */
	private static String joinPath(String root, String file)
	{
		if (!StringUtil.endsWith(root, "/", true))
			root += "/";
		root += file;

		return root;
	}
}

/*
 * Runs one remote file operation chosen by the request's "operation" parameter: delete, create
 * directory, rename, move, list, raw command, download or upload. Results are written as rows to
 * the context output. execute configures the session, registers this object as the client's
 * listener, dispatches, and logs off in finally. Listings arrive through onEntry callbacks, which
 * turn entries into rows. Errors raised inside onEntry are stored in listThrown and rethrown by
 * execute after dispatch. Folder downloads set multiDownloading so that the listings they trigger
 * write no rows.
 */
package CalreMex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FtpFileOperation extends FtpSessionConfigurator implements FtpOperation, SftpEventListener {

	/**
	 * Remote directory that onEntry uses to build FilePath. execute sets it, and each transfer
	 * updates it before switching directories.
	 */
	private String currentPath = "";
	private String operation = "";
	/**
	 * Holds an error from onEntry, because the listener callback cannot throw it; execute rethrows
	 * it after the operation.
	 */
	private SftpException listThrown = null;
	private boolean mlsd = false;
	/**
	 * Time when execute started; onEntry uses it to supply a year for LIST dates that have none.
	 */
	private DateTime now = null;
	/**
	 * Caller-supplied output stream from the context; download accepts it only for a single-file
	 * download.
	 */
	private OutputStream fileStream;
    /**
     * True only while downloadFolder runs, so onEntry writes no rows for its internal directory
     * listings.
     */
    private  boolean multiDownloading =false;

	@Override
	public void execute(SftpRequest request) throws SftpException {
		            try {
		
            configure(request);
            now = DateTime.now();
            
			// The listener must be set before any listing, or onEntry would not receive the
			// directory entries.
			setListener(this);

			currentPath = client.getRemotePath();
			operation = request.getParameter("operation");
			mlsd = StringUtil.toBoolean(request.getParameter("UseMLSD"),
					false);


			// An operation matching none of the commands falls through and does nothing beyond
			// logging off.
			if (operation.equals(ProtocolUtils.deleteDirCommand))
				client.removeDirectory(context.getParameter("Filename"));
			else if (operation.equals(ProtocolUtils.deleteFileCommand))
				client.deleteFile(context.getParameter("Filename"));
			else if (operation.equals(ProtocolUtils.createDirCommand))
				client.makeDirectory(context.getParameter("filename"));
			else if (operation.equals(ProtocolUtils.updateFileCommand)) {
				client.setRemoteFile(context.getParameter("oldfilename"));
				client.renameTo(context.getParameter("newfilename"));
			} else if (operation.equals(ProtocolUtils.listTablesCommand)) {
				client.listDirectory();
			} else if (operation.equals(ProtocolUtils.listFilesCommand)) {
				// The same UseMLSD flag also tells onEntry which timestamp format to expect.
				client.setConfig("UseMLSD=" + mlsd);
				client.listDirectory();
			} else if (operation.equals(ProtocolUtils.sendCommandCommand)) {
				client.sendCommand(context.getParameter("command"));
				// Declares all columns before the single Response row is written.
				context.getOutput().declareColumns("*");
				context.setValue("Response", client.getLastReply());
				context.writeRow();
			} else if (operation.equals(ProtocolUtils.downloadCommand)) {
				download();
			} else if (operation.equals(ProtocolUtils.uploadCommand)) {
				upload();
			} else if (operation.equals(ProtocolUtils.testConnectionCommand)) {
				client.checkConnection();
			} else if (operation.equals(ProtocolUtils.moveFileCommand)) {
				moveFile();
			} else if (operation.equals(ProtocolUtils.renameFileCommand)) {
				renameFile();
			}
			else if (operation.equals(ProtocolUtils.deleteFileSpCommand)) {
				deleteFile();
			}
			
            // Set by onEntry when writing a listing row failed; it surfaces here instead of inside
            // the client's callback.
            if (listThrown != null) {
                throw ExceptionUtil.wrap(listThrown);
            }

		} catch (SshException e) {
			Log.warn(e);
			throw ExceptionUtil.wrap(e);
		} finally {
			// Logoff errors are only logged, so they cannot replace an exception already leaving
			// the try block.
			try {
				client.logoff();
			} catch (SftpException e) {
				Log.warn(e);
			}
		}
	}

	private void download() throws SftpException {

		boolean overwrite;
		String remotePath;
		String localPath;

		// Connection used to record disk I/O
		FtpConnection connection = (FtpConnection)context.getObject("connection");
		{
			// Overwrite defaults to true for downloads, unlike uploads, where it defaults to
			// false.
			overwrite = StringUtil.toBoolean(context.getParameter("Overwrite"), true);

			String remoteFile = context.getParameter("RemoteFile");
			remotePath = context.getParameter("RemotePath");
			String localFile = context.getParameter("LocalFile");
			 localPath = context.getParameter("LocalPath");

			// Disk usage is recorded only when a LocalPath is given; a download with no LocalPath
			// goes to a stream or memory.
			if (!StringUtil.isEmpty(localPath)) {
				connection.recordUsage("diskio", "Download");
			}
		
			// A "*" in RemoteFile makes it a pattern that selects several files from a folder.
			boolean multiVal = StringUtil.contains(remoteFile, "*", true);
			boolean scanSubdirs = StringUtil.toBoolean(context.getParameter("IncludeSubFolders"),
					false);
			ProtocolUtils.ItemKind multipleDownloadBy = ProtocolUtils.ItemKind.NONE;

			fileStream = (OutputStream) context.getObject("stream:FileStream");
			// LocalFile, when set, names the local target; otherwise the remote name is reused.
			// For example, RemoteFile "a.txt" with no LocalFile gives FILE. RemoteFile "*.csv"
			// with RemotePath "/data" gives FOLDER. A pattern with no RemotePath gives NONE and
			// fails below.
			String toWorkWith = StringUtil.isEmpty(localFile) ? remoteFile
					: localFile;
			if ((!StringUtil.isEmpty(toWorkWith)) && (!multiVal))
				multipleDownloadBy = ProtocolUtils.ItemKind.FILE;
			else if ((!StringUtil.isEmpty(remotePath)))
				multipleDownloadBy = ProtocolUtils.ItemKind.FOLDER;

			if (multipleDownloadBy == ProtocolUtils.ItemKind.NONE)
				throw ExceptionUtil
						.wrap(new ErrorMessage.Builder()
							 .message( "Invalid remote paths." ).build());

			try {

				if (multipleDownloadBy == ProtocolUtils.ItemKind.FILE) {
					// The single-file target is LocalPath combined with LocalFile or, when
					// LocalFile is empty, with RemoteFile.
					String lpath  = StringUtil.combinePath(localPath, toWorkWith);
					if (!overwrite) {
						if (StringUtil
								.exists(lpath))
							throw ExceptionUtil
									.wrap( new ErrorMessage.Builder()
									     .format(
											"Can not download {0}, it already exists in {1}. Set another LocalFile or set Overwrite parameter to true in order to complete this operation.",
											toWorkWith,
											lpath).build());
					}

					downloadFile(remotePath, remoteFile, lpath);

				} else {

					// A single stream cannot carry several files, so folder mode rejects a
					// supplied FileStream.
					if (fileStream != null)
						throw ExceptionUtil
								.wrap(	 new ErrorMessage.Builder()
						                .message("Stream is not supported for multiple file download." ).build());

					if (StringUtil.isEmpty(localPath)) {
						throw ExceptionUtil
								.wrap(
									 new ErrorMessage.Builder()
						                .message( "LocalPath is required to download more than a file." ).build());
					}

	                // Set before the folder walk and cleared in finally, so later listings in this
	                // run produce rows again.
	                multiDownloading = true;
					// The walk starts at currentPath, the client's remote path captured by
					// execute, not at the RemotePath parameter.
					downloadFolder(overwrite, scanSubdirs,
							multiVal, currentPath);
			
				}

			} catch (IOException e) {
				throw ExceptionUtil.wrap(e);
			}
			finally{
				if(multiDownloading)
            		 multiDownloading = false;
			}
		}

	}

	private void downloadFolder(boolean overwrite, boolean scanSubdirs,
			boolean multiVal, String cPath) throws SftpException {

		// The first listing only fixes how many entries to visit.
		client.setRemotePath(cPath);
		client.listDirectory();
		int size = client.getEntryCount();

		for (int i = 0; i < size; i++) {

			// The directory is listed again on each pass because downloads and recursion move the
			// client to other paths. Index i then refers to this fresh listing.
			client.setRemotePath(cPath);
			client.listDirectory();

			// Subdirectories are entered only when IncludeSubFolders is true. The child path gets
			// exactly one "/" separator, for example "/data" with entry "x" gives "/data/x".
			if (client.isDirectory(i)) {
				// subdir
				String sDirPath = StringUtil.endsWith(client.getRemotePath(),
						"/", true) ? client.getRemotePath()
						: client.getRemotePath() + "/";
				if (scanSubdirs) {
					downloadFolder(overwrite, scanSubdirs, multiVal,
							sDirPath + client.getEntryName(i));
				}

			} else {
				try {

					// Each file is placed directly in LocalPath by entry name, so files from
					// subfolders land in the same local folder.
					String lpath  = StringUtil.combinePath(context.getParameter("LocalPath"), client.getEntryName(i));

					// An entry name that resolves outside LocalPath, such as "../x", stops the
					// whole download with an error.
					if (!isInsideFolder(context.getParameter("LocalPath"), lpath)) {
						throw ExceptionUtil
								.wrap(new ErrorMessage.Builder()
								     .format(
										"Can not download {0}, the resulting path {1} is outside of LocalPath.",
										client.getEntryName(i),
										lpath).build());
					}
					
					// The existence check covers only entries that would be downloaded: every file
					// when there is no pattern, otherwise only names matching RemoteFile.
					if (!overwrite && (!multiVal || StringUtil.matchesPattern(context.getParameter("RemoteFile"), client.getEntryName(i)))) {
						if (StringUtil
								.exists(lpath)) {
							throw ExceptionUtil
									.wrap(new ErrorMessage.Builder()
									     .format(
									 		"Can not download {0}, it already exists in {1}. Set another LocalFile or set Overwrite parameter to true in order to complete this operation.",
								 		client.getEntryName(i),
									 	lpath).build());
						}
					}

					// With a pattern, files whose names do not match RemoteFile are skipped.
					if (multiVal) {
						if (StringUtil.matchesPattern(
								context.getParameter("RemoteFile"), client.getEntryName(i)))
							downloadFile(client.getRemotePath(), client.getEntryName(i),
									lpath);
					} else
						downloadFile(client.getRemotePath(), client.getEntryName(i), lpath);
				
					// The remote file is cleared before the next entry is processed.
					client.setRemoteFile("");
				} catch (IOException e) {
					throw ExceptionUtil.wrap(e);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved before the prefix test. The
	 * separator appended to base keeps "/tmp/ab" from counting as inside "/tmp/a". An empty folder
	 * means the working directory, and the folder itself never counts as inside.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(StringUtil.isEmpty(folder) ? "." : folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Picks the destination in this order: the caller's stream, then an in-memory buffer when
	 * there is no stream and no localpath, then a file opened through StreamFactory. The in-memory
	 * case returns the content base64-encoded in the filedata column.
	 */
	private void downloadFile(String remotePath, String remoteFile,
			String localPath) throws IOException,
			SftpException {

		OutputStream out = null;

		try {
			
			boolean isTemporary = fileStream == null && StringUtil.isEmpty(context.getParameter("localpath"));

			if (fileStream != null)
				out = fileStream;
			else if(isTemporary)
				out =  new ByteArrayOutputStream();
		    else
				out = StreamFactory.openOutputStream(context, localPath, 2);

			// The requested directory is applied first so currentPath records it. The client then
			// moves to the directory that getTransferDirectory gives for this context.
			if (!StringUtil.isEmpty(remotePath))
				client.setRemotePath(remotePath);

			currentPath = client.getRemotePath();

			client.setRemotePath(ProtocolUtils.getTransferDirectory(context));

			client.setOutputStream(out);

			client.setRemoteFile(remoteFile);

			client.download();

			context.getOutput().declareColumns("*");
			context.setValue("Success", "true");

			if(isTemporary)
				context.setValue("filedata", StringUtil.toBase64(((ByteArrayOutputStream)out).toByteArray()));
			
			context.writeRow();
			// The output is closed after the row is written, including a caller-supplied
			// fileStream.
			out.close();

		} catch (Exception e) {
			Log.error(e);

			if (out != null)
				out.close();

			// When the server replies "550 File not found", the local file at localPath is deleted
			// so no empty file remains.
			if (StringUtil.getMessage(e).contains(
					"550 File not found"))
				StringUtil.deleteFile(localPath);

			throw ExceptionUtil.wrap(e);
		}

	}

	// upload region

	private void upload() throws SftpException {
		
		// LocalFile takes precedence over LocalFolder, and LocalFolder over stream content.
		FtpConnection connection = (FtpConnection)context.getObject("connection");
		String rPath;
		String rFileName;

		rPath = context.getParameter("RemotePath");
		rFileName = StringUtil.normalize(context.getParameter("RemoteFile"));
		String localFile = context.getParameter("LocalFile");
		String localFolder = context.getParameter("LocalFolder");
		InputStream streamContent = (InputStream) context.getObject("stream:content");

		boolean isUnique = StringUtil.toBoolean(
				context.getParameter("StoreUnique"), false);

		ProtocolUtils.ItemKind uploadBy = ProtocolUtils.ItemKind.NONE;

		if (!StringUtil.isEmpty(localFile)) {
			uploadBy = ProtocolUtils.ItemKind.FILE;
		} else if (!StringUtil.isEmpty(localFolder)) {
			uploadBy = ProtocolUtils.ItemKind.FOLDER;
		} else if (streamContent != null) {
			uploadBy = ProtocolUtils.ItemKind.STREAM;
		}

		if (uploadBy == ProtocolUtils.ItemKind.NONE)
			throw ExceptionUtil
					.wrap(
						 new ErrorMessage.Builder()
			                .message( "LocalFile OR LocalFolder OR Content is required for Upload operation." ).build()
					);

		// Stream uploads read no local disk, so no disk I/O usage is recorded for them.
		if(uploadBy != ProtocolUtils.ItemKind.STREAM)
			connection.recordUsage("diskio", "Upload");
		
		
		// Each existence check applies only to its own mode; for example, a missing LocalFolder is
		// ignored when LocalFile is set.
		if (!StringUtil.exists(localFile)
				&& (uploadBy == ProtocolUtils.ItemKind.FILE))
			throw ExceptionUtil.wrap(
				 new ErrorMessage.Builder()
	                .format("{0} `{1}` does not exist." ,"File" ,localFile ).build());

		if (!StringUtil.exists(localFolder)
				&& (uploadBy == ProtocolUtils.ItemKind.FOLDER))
			throw ExceptionUtil.wrap(
				 new ErrorMessage.Builder()
	                .format("{0} `{1}` does not exist." ,"Folder" ,localFolder ).build());

	    try {
       	  if(uploadBy == ProtocolUtils.ItemKind.STREAM)
       		 uploadStream(null, rPath, rFileName, isUnique, streamContent);
	      else if (uploadBy == ProtocolUtils.ItemKind.FILE)
				uploadFile(new File(localFile), rPath, rFileName, isUnique);
			else {
 				// Every file that listFiles returns for LocalFolder with "*.*" is uploaded under
 				// its own file name to the same remote path.
 				String[] files = StringUtil.listFiles(localFolder, "*.*");
				for (String s : files) {
					uploadFile(new File(s), rPath, StringUtil.getFileName(s),
							isUnique);
				}
			}
	    }
	    catch(Exception e){
	    	throw ExceptionUtil.wrap(e);
	    }
	}

	/**
	 * Delegates with no stream; uploadStream opens the file itself because theInputFile is not
	 * null.
	 */
	private void uploadFile(File f, String path, String remoteFileName, boolean useUniqueFilename) throws SftpException, IOException {
		uploadStream(f,path,remoteFileName,useUniqueFilename, null);
	}
	
	private void uploadStream(File theInputFile, String path, String remoteFileName, boolean useUniqueFilename, InputStream streamToUpload) throws SftpException, IOException {
		// Overwrite defaults to false for uploads.
		boolean overwrite= StringUtil.toBoolean(
				context.getParameter("Overwrite"), false);
		InputStream inputStream = null;
		try {

			// A null file means a stream upload, and the supplied stream is used as is.
			if (theInputFile == null) {
				inputStream = streamToUpload;
			}
			else
				inputStream = StreamFactory.openInputStream(context, theInputFile.toString(), 2);
					
			if (!StringUtil.isEmpty(path))
				client.setRemotePath(path);
			// currentPath records the requested directory before the client moves to the transfer
			// directory.
			currentPath = client.getRemotePath();
			client.setRemotePath(ProtocolUtils.getTransferDirectory(context));
			client.setInputStream(inputStream);
			client.setRemoteFile(remoteFileName);

			client.setOverwrite(overwrite);

			context.getOutput().declareColumns("*");
			
			// storeUnique lets the server choose the name, and its last reply is reported as
			// UniqueFileName.
			if (useUniqueFilename) 
			{
				client.storeUnique();

				context.setValue("Success", "true");
				context.setValue("UniqueFileName", client
						.getLastReply());
			}
			else client.upload();
			
	

			context.setValue("Success", "true");
			context.writeRow();
			// The input is closed on success, including a stream the caller supplied as content.
			inputStream.close();

		} catch (Exception e) {

			Log.error(e);
			if (inputStream != null)
				inputStream.close();

			throw ExceptionUtil.wrap((e));

		}
	}

	// end upload region

	@Override
	public void onStatusLine(String text, int typeHint, String osError) {
	}

	/**
	 * Called once for each entry the client lists. It only logs during folder downloads; otherwise
	 * it writes one output row per entry.
	 */
	@Override
	public void onEntry(String permissions, String filename,
			boolean isDirectory, long fileSize, String lastModified) {

		 // Every entry is logged, even those from a folder download's internal listings.
		 ProtocolUtils.logMessage("Directory Entry:" + permissions
	                + "; Filename:" + filename + ";IsDirectory:" + isDirectory
	                + ";FileSize:" + fileSize + ";LastModified: " + lastModified,connection, StringUtil.defaultIfNull(serverType, ""));

	    if(multiDownloading)
	    	return;
		
		try {

			// The list-tables command reports only directories, as OutputName and FilePath rows.
			if (operation.equals(ProtocolUtils.listTablesCommand)) {
				if (isDirectory) {
					context.setValue("OutputName", filename);
					context.setValue("FilePath", 
						ProtocolUtils.joinPath(filename, currentPath));
					context.writeRow();
				}
			} else {

				// With MLSD, a yyyyMMddHHmmss value becomes "yyyy-MM-dd HH:mm:ss+00:00" from its
				// first 14 characters.
				if (mlsd) {
					// MLSD timestamp: yyyyMMddHHmmss
					lastModified = lastModified.substring(0, 4) + "-"
							+ lastModified.substring(4, 6) + "-"
							+ lastModified.substring(6, 8) + " "
							+ lastModified.substring(8, 10) + ":"
							+ lastModified.substring(10, 12) + ":"
							+ lastModified.substring(12, 14) + "+00:00";
				}

				else {

					// LIST date without a year: "MMM dd HH:mm"

					if (lastModified.length() == 12
							&& lastModified.indexOf(':') == 9
							&& lastModified.indexOf(' ') == 3) {
						
						// The year-less "MMM dd HH:mm" form parses with year 1970, so the current
						// year is put in its place.
						DateTime d = DateTime.parse(lastModified, "MMM dd HH:mm", true);
						if (d.getYear() == 1970)
							d.addYears(now.getYear()- d.getYear());


						// A date that would fall after now must be from the previous year. For
						// example, a December entry listed in January moves back one year.
						if (d.getTicks() > now.getTicks()) {

							d.addYears(-1);
						}

						lastModified = d.format(ProtocolUtils.zonedDateFormat);
					}
				
				}

				
				// FilePath joins currentPath and filename with exactly one "/".
				String fPath = currentPath + 
						(currentPath.endsWith("/") ? filename : "/" + filename);

				// Permissions are split on spaces. Field 0 is the permission string, field 2 the
				// owner and field 3 the group, so at least four fields are needed.
				String[] perms = StringUtil.split(permissions,true, " ");
				

				context.setValue("Filename", filename);
				context.setValue("IsDirectory", isDirectory + "");
				context.setValue("Filesize", fileSize + "");
				context.setValue("LastModified", lastModified);
				context.setValue("FilePath",fPath);
				context.setValue("Permissions", perms[0]);
				context.setValue("Owner", perms[2]);
				context.setValue("Group", perms[3]);

				context.writeRow();

			}

		} catch (SftpException e) {
			// Stored rather than thrown; execute rethrows it once the listing returns.
			listThrown = e;
		}

	}


	    /**
	     * Moves RemoteFile by renaming it into DestinationPath. The source folder is derived from
	     * RemoteFile: "/a/b.txt" gives "/a", "/b.txt" gives "/", and "b.txt" uses the client's
	     * current remote path.
	     */
	    private void moveFile () throws SftpException {
	        String pathTo = context.getParameter ("DestinationPath");
	        String pathFrom = context.getParameter ("RemoteFile");
	        String remoteFileFrom = ProtocolUtils.getFileName (pathFrom);

	        int indx = pathFrom.lastIndexOf ("/");
	        String fromFolder = indx > 0 ? pathFrom.substring (0, indx) : indx < 0 ? client.getRemotePath () : "/";

	        // Comparison ignores case, so "/Data" and "/data" count as the same folder.
	        if (StringUtil.equalsIgnoreCase (fromFolder, pathTo)) {
	            throw ExceptionUtil.wrap (
                     new ErrorMessage.Builder()
                        .message( "The source and destination paths must be different." ).build());
	        }

	        client.setRemotePath (fromFolder);
	        client.setRemoteFile (remoteFileFrom);

	        // A trailing "/" is ensured, so "/out" with "b.txt" renames to "/out/b.txt".
	        pathTo = StringUtil.endsWith (pathTo, "/",true) ? pathTo : pathTo + "/";
	        client.renameTo (pathTo + remoteFileFrom);
	        context.setValue ("Success", "true");
	        context.writeRow ();

	    }

	    /**
	     * Renames in place; NewFileName must be a bare name, while RemoteFile may include a
	     * folder.
	     */
	    private void renameFile () throws SftpException {
	        String pathFrom = context.getParameter ("RemoteFile");
	        String remoteFileTo = context.getParameter ("NewFileName");
	        if (!StringUtil.isEmpty (remoteFileTo) && remoteFileTo.lastIndexOf ("/")>-1) {
	        	
	        	 throw ExceptionUtil.wrap (
	                     new ErrorMessage.Builder()
	                        .message( "New File name must not include path." ).build());
	        }

	        // The remote directory changes only when RemoteFile contains "/"; otherwise the
	        // client's current directory is used.
	        int indx = pathFrom.lastIndexOf ("/");
	        if (indx > -1) {
	            String fromFolder = indx > 0 ? pathFrom.substring (0, indx) : "/";
	            client.setRemotePath (fromFolder);
	        }
	        client.setRemoteFile (ProtocolUtils.getFileName (pathFrom));
	        client.renameTo (remoteFileTo);
	        context.setValue ("Success", "true");
	        context.writeRow ();
	    }

	    /**
	     * RemoteFile is passed to the client unchanged, so it may be a name or a path.
	     */
	    private void deleteFile () throws SftpException {
	    	String remoteFile = context.getParameter ("RemoteFile");
	        client.deleteFile (remoteFile);
	        context.setValue ("Success", "true");
	        context.writeRow ();

	
	    }

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onResponse(int code, String description) {

	}

	@Override
	public void onReply(int direction, String line) {
	      // Lines starting with PASS are masked before logging, so the password is never written
	      // to the log.
	      String p = line.startsWith("PASS") ? "PASS *****" : line;

          ProtocolUtils.logMessage(p, connection, StringUtil.defaultIfNull(serverType, ""));

		

	}

	@Override
	public void onData(byte[] certificate, String serialNumber, String subject, String info,
			boolean[] accept) {
	}

	@Override
	public void onMessage(String msg) {

		LogWriter.write(connection, LogLevels.PROTOCOL, serverType, msg);

	}

	@Override
	public void onCode(int code) {
	}

	@Override
	public void onBlock(int direction, long offset, int count, byte[] data) {
	}


	@Override
	public String getRemoteName() {
		return null;
	}
}

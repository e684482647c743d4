package CalreMex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// where a download stands, kept in the connection's store under its query id so that a retry goes on from there
class DownloadContext
{
	public final boolean multipleFiles;
	public final String contextKey;
	public long startByte;
	public long maxDownloadBytes;
	public int maxRetries;
	public int retryCount;
	public boolean overwrite;
	public LinkedList<String> pendingFolders;
	public LinkedList<String> pendingFiles;
	public String currentFolder;
	public String currentFile;
	public List<String> downloadedFiles = new ArrayList<String>();
	public CountingOutputStream resumeStream;

	DownloadContext(boolean multipleFiles, String contextKey)
	{
		this.multipleFiles = multipleFiles;
		this.contextKey = contextKey;
	}

	public void
	fileCompleted()
	{
		currentFile = null;
		resumeStream = null;
		// Clearing the file also resets the resume point, so the next file starts at byte 0.
		startByte = 0;
	}

	public void
	folderCompleted()
	{
		currentFolder = null;
		// Pending files belong to the finished folder, so they go with it; pendingFolders is kept.
		pendingFiles = null;
	}
}

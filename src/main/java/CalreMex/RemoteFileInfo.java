/*
 * Holds a remote file's name, flags, size, timestamps, position and an optional content stream,
 * and converts Windows file times to Java milliseconds. clone copies every field into a new
 * instance of the runtime class, sharing the same stream reference.
 */
package CalreMex;

import java.io.InputStream;
import java.util.Date;

public class RemoteFileInfo
{
	public String name = "";
    public boolean readOnly = false;
	public int attributes = 0;
    public boolean isFolder = false;
	public long size = 0;
    public int flags = 0;
    public boolean isHidden = false;
    public boolean isSymlink = false;
	public InputStream stream = null;
	public long position = 0; 
	public int index = 0;
	public long createdTime;
	public long modifiedTime;
	public long accessedTime;
	public long changedTime;

	public RemoteFileInfo()
	{
	}

	public boolean
	hasContent()
	{
		// Folders and zero-size files report no content.
		return ( isFolder == false && size > 0 );
	}

	// file time counts 100ns intervals since 1/1/1601
	private static long epochDifferenceCache = 0;
	/**
	 * Divides 100 ns ticks by 10,000 to get milliseconds since 1601, then subtracts the 1601 to
	 * 1970 span to get milliseconds since 1970.
	 */
	public static long fromFileTime(long fileTime)
	{
		long epochDiff = computeEpochDiff();
		return (fileTime / (10 * 1000)) - epochDiff;
	}

	@Override
	public Object clone()
	{
		RemoteFileInfo clone = null;
		try{
			// newInstance needs an accessible no-argument constructor on the runtime class; any
			// failure is rethrown as a ServiceException.
			clone = ( RemoteFileInfo)getClass().newInstance();
			clone.isFolder 	= isFolder;
			clone.name 		= name;
			clone.index 	= index;
			clone.attributes= attributes;
            clone.readOnly  = readOnly;
			clone.flags		= flags;
			clone.isHidden 	= isHidden;
			clone.size		= size;
			clone.stream 	= stream;
			clone.changedTime = changedTime;
			clone.createdTime = createdTime;
			clone.modifiedTime = modifiedTime;
			clone.accessedTime = accessedTime;
			clone.isSymlink = isSymlink;
			clone.position = position;
		}catch( Exception e ){
			throw new ServiceException( e );
		}

		return( clone );
	}

	// compute the number of milliseconds from 1601 to 1970;
	// Date adds 1900 to both years, and the shifted span holds one
	// more leap day, which is taken off again
	private static long computeEpochDiff()
	{
		// Zero means not yet computed; the span is computed once and kept in the static field.
		if (epochDifferenceCache == 0)
		{
			Date epoch = new Date(1970,0,1);
			Date nt4	= new Date(1601,0,1);
			epochDifferenceCache = epoch.getTime() - nt4.getTime() - 1000*24*60*60;
		}
		return epochDifferenceCache;
	}

}

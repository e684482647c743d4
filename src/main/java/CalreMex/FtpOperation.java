package CalreMex;

// an FTP operation, which hears its client's events
public interface FtpOperation extends FtpsClientListener
{
	/**
	 * The file's name on the server that the operation works on.
	 */
	String getRemoteName();
}

package CalreMex;

// the driver connection, as an FTP operation records its disk use on it
public interface FtpConnection
{
	/**
	 * Records one operation's disk use under a category.
	 */
	void recordUsage(String category, String operation);
}

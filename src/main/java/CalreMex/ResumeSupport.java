package CalreMex;

class ResumeSupport
{
	// how often a failed download may be run again with the same query id to resume it
	public static int
	getMaxRetries(SftpConnection connection)
	{
		// A missing setting gives 0, so a failed download is not run again.
		return StringUtil.toInt(connection.getProperty("MaxRetries"), 0);
	}
}

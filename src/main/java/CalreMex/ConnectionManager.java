package CalreMex;

// the driver connection, as the FTP session sees it
public interface ConnectionManager
{
	/**
	 * The connection whose logger the FTP code writes through.
	 */
	Connection getConnection();

	String getServerType();

	boolean getBoolean(String name, boolean defaultValue);
}

package CalreMex;

// the driver connection, as the SFTP session knows it
public interface ConnectionInfo
{
	/**
	 * Identifies the driver connection to the SFTP session.
	 */
	String getConnectionId();
}

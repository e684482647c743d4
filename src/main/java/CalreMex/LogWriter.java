/*
 * Logs server-type-prefixed messages at level 3; a null connection drops them.
 */
package CalreMex;

class LogWriter
{
	public static void
	write(Connection connection, LogLevel category, String serverType, String message)
	{
		if (connection != null)
			connection.getLogger().log(3, category, serverType + ": " + message);
	}
}

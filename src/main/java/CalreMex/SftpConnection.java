/*
 * Reads every setting by name from the request it was built with, and builds its logger once from
 * Logfile and Verbosity, falling back to 1. Several interface methods return this object or its
 * single session store, and close releases that store's contents.
 */
package CalreMex;

import java.util.TimeZone;
import java.util.UUID;

// the driver connection: its settings, catalog and schema, session store, log and time zone
public class SftpConnection implements ConnectionManager, FtpConnection, Connection, ConnectionInfo, RawConnection
{
	private final SftpRequest settings;
	private final SessionStore store = new SessionStore();
	private final Log logger;
	/**
	 * The first eight characters of a random UUID, so each connection object gets its own id.
	 */
	private final String connectionId = UUID.randomUUID().toString().substring(0, 8);

	public SftpConnection(SftpRequest settings)
	{
		this.settings = settings;
		logger = new Log(settings.get("Logfile"), StringUtil.toInt(settings.get("Verbosity"), 1));
	}

	public String getProperty(String name) { return settings.get(name); }

	public String getCatalog() { return settings.get("Catalog"); }

	public String getSchema() { return settings.get("Schema"); }

	public boolean
	getBoolean(String name, boolean defaultValue)
	{
		return StringUtil.toBoolean(settings.get(name), defaultValue);
	}

	// the TimeZone setting, or this machine's zone
	public TimeZone
	getTimeZone()
	{
		String zone = settings.get("TimeZone");
		// An unrecognised zone name gives GMT, as TimeZone.getTimeZone does.
		return StringUtil.isEmpty(zone) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
	}

	public Connection getConnection() { return this; }

	public ConnectionInfo getConnectionInfo() { return this; }

	public String getConnectionId() { return connectionId; }

	public String
	getServerType()
	{
		// Upper-casing lets "sftp" match the schema providers' SFTP check; an unset Protocol means
		// FTP.
		return StringUtil.valueOr(settings.get("Protocol"), "FTP").toUpperCase();
	}

	public Log getLogger() { return logger; }

	public SessionStore getSessionStore() { return store; }

	/**
	 * This is the same store as getSessionStore, so context objects and session objects share
	 * keys.
	 */
	public SessionStore getContextStore() { return store; }

	public void
	recordUsage(String category, String operation)
	{
		logger.log(3, LogLevels.DETAILS, category + ": " + operation);
	}

	public void registerDiskAccess(String category, String operation) { recordUsage(category, operation); }

	// releases what the session store holds, such as an open SFTP client
	public void
	close()
	{
		store.releaseAll();
	}
}

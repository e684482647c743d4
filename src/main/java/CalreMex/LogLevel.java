package CalreMex;

// a category of log lines, tagged with the connection that writes them
public class LogLevel
{
	public final String name;
	public final String connectionId;

	public LogLevel(String name, String connectionId)
	{
		this.name = name;
		this.connectionId = connectionId;
	}

	/**
	 * A new copy with the same name; this one is left as it is.
	 */
	public LogLevel
	withConnection(String connectionId)
	{
		return new LogLevel(name, connectionId);
	}

	@Override
	public String
	toString()
	{
		// Without a connection id this gives "[ERROR]"; with one, "[ab12cd34] [ERROR]".
		return (StringUtil.isEmpty(connectionId) ? "" : "[" + connectionId + "] ") + "[" + name + "]";
	}
}

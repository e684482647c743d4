package CalreMex;

import java.util.Map;

public abstract class SchemaProviderBase implements SchemaProvider
{
	// the driver connection, the request's settings for the operations the provider runs, and its output
	protected SftpConnection settings;
	protected SftpRequest properties;
	protected Output output;
	protected boolean useSftp;

	protected void
	prepare(SftpRequest request)
	{
		// The request must hold its connection under "connection", or reading its server type
		// below fails.
		settings = (SftpConnection)request.getObject("connection");
		properties = new SftpRequest(request);
		output = new Output(request);
		// Protocol is upper-cased, so "sftp" also counts; with no Protocol set the type is FTP.
		useSftp = settings.getServerType().equals("SFTP");
	}

	// running a schema provider lists its tables
	public void
	execute(SftpRequest request) throws SftpException
	{
		// prepare is not called here, so initialize must call it before using the fields.
		initialize(request);
	}

	// the name, made of letters, digits and underscores when simple names are asked for, with a suffix when it is taken
	protected String
	uniqueTableName(String name, Map names, boolean simple)
	{
		if (simple)
			name = name.replaceAll("[^A-Za-z0-9_]", "_");
		String unique = name;
		// Names compare in lower case: with "Data" and "data_1" taken, "DATA" becomes "DATA_2";
		// the chosen name is recorded so later calls avoid it.
		for (int i = 1; names.containsKey(unique.toLowerCase()); i++)
			unique = name + "_" + i;
		names.put(unique.toLowerCase(), unique);
		return unique;
	}

	// the rows of the request the provider answers
	protected static class Output
	{
		private final SftpRequest request;

		Output(SftpRequest request)
		{
			this.request = request;
		}

		public void setValue(String name, String value) { request.setValue(name, value); }

		public void addRow() { request.writeRow(); }

		// runs an operation on a request made of the settings, and hands each row it writes to the listener
		public void
		run(SftpEventListener operation, SftpRequest settings, SftpEventListener listener) throws SftpException
		{
			// A copy of the settings, so the operation's rows do not land in the provider's own
			// output.
			SftpRequest run = new SftpRequest(settings);
			operation.execute(run);
			for (Map<String, String> row : run.getRows())
				listener.onEntry(new ConfigEntry(row));
		}
	}
}

package CalreMex;

// a statement prepared on the driver connection itself
public class SessionStatement implements StatementHandle
{
	private final SftpConnection session;
	private final StatementSpec spec;

	public SessionStatement(SftpConnection session, StatementSpec spec)
	{
		this.session = session;
		this.spec = spec;
	}

	public StatementSpec getSpec() { return spec; }
}

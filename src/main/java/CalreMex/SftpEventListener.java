package CalreMex;

// an operation that runs on a request
public interface SftpEventListener
{
	void execute(SftpRequest request) throws SftpException;

	/**
	 * Null unless the operation overrides it to give a result.
	 */
	default String getResult() { return null; }

	// a row another operation wrote, handed on to this one
	default void onEntry(ConfigEntry entry) throws SftpException { }
}

package CalreMex;

// lists the tables of a connection into the rows of a request
public interface SchemaProvider
{
	/**
	 * Writes the table rows into the request; a failure is an SftpException.
	 */
	void initialize(SftpRequest request) throws SftpException;

	String getDescription();
}

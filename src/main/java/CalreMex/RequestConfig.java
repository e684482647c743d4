package CalreMex;

// the connection settings of a request, as the SFTP session reads them
public interface RequestConfig
{
	String get(String name);

	/**
	 * index picks one of the count(name) values of a repeated setting.
	 */
	String get(String name, int index);

	int count(String name);
}

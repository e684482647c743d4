package CalreMex;

// the connection settings of a request
public interface Configuration
{
	/**
	 * The value of a setting by name; FtpsModeResolver reads SSLMode and RemotePort here.
	 */
	String get(String name);

	int count(String name);

	String getAt(String name, int index);
}

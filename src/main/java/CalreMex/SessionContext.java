package CalreMex;

// what an FTP operation reads its inputs from and writes its rows to
public interface SessionContext
{
	Configuration getConfiguration();

	Object getComponent(String name);

	Object getObject(String name);

	String getParameter(String name);

	SftpRequest getOutput();

	void setValue(String name, String value);

	void writeRow();
}

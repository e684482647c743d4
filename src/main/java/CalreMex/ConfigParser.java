package CalreMex;

class ConfigParser
{
	// a schema provider lists tables for a request that holds the driver connection
	public static boolean
	shouldHandle(SftpRequest request)
	{
		return request.getObject("connection") instanceof SftpConnection;
	}
}

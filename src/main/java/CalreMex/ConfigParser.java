package CalreMex;

class ConfigParser
{
	// a schema provider lists tables for a request that holds the driver connection
	public static boolean
	shouldHandle(SftpRequest request)
	{
		// A request without a connection object, or with another type, is not handled.
		return request.getObject("connection") instanceof SftpConnection;
	}

	// the parameter of that name, or null
	public static ParameterValue
	findParameter(ParameterList params, String name)
	{
		// A null list or name finds nothing, and names match without regard to case.
		if (params != null && name != null)
			for (ParameterValue value : params)
				if (name.equalsIgnoreCase(value.getName()))
					return value;
		return null;
	}
}

package CalreMex;

// the FTPS mode of the SSLMode setting: NONE, EXPLICIT or IMPLICIT; AUTOMATIC is IMPLICIT on port 990
class FtpsModeResolver
{
	public static String
	resolve(Configuration configuration)
	{
		String mode = StringUtil.valueOr(configuration.get("SSLMode"), "AUTOMATIC").toUpperCase();
		if (mode.equals("AUTOMATIC"))
			return "990".equals(configuration.get("RemotePort")) ? "IMPLICIT" : "NONE";
		return mode;
	}
}

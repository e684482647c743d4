/*
 * Shared log categories with no connection tag; withConnection makes a tagged copy and leaves
 * these constants unchanged.
 */
package CalreMex;

class LogLevels
{
	public static final LogLevel ERRORS = new LogLevel("ERROR", null);
	public static final LogLevel GENERAL = new LogLevel("INFO", null);
	public static final LogLevel STATUS = new LogLevel("STATUS", null);
	public static final LogLevel MESSAGE = new LogLevel("MSG", null);
	public static final LogLevel DETAILS = new LogLevel("DETAIL", null);
	public static final LogLevel PROTOCOL = new LogLevel("PROTO", null);
}

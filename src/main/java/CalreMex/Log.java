package CalreMex;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

// the driver's log: lines up to the Verbosity setting go to the driver the Logfile setting names
public class Log
{
	private static final Logger TRACE = Logger.getLogger(Log.class.getName());

	private final AbstractLogDriver driver;
	private final int verbosity;

	public Log(String logfile, int verbosity)
	{
		this.verbosity = verbosity;
		if (logfile != null && logfile.toUpperCase().startsWith("JAVALOG://"))
			driver = new JavaLogDriver(logfile, logfile, new Vector());
		else
			driver = null;
	}

	public void
	log(int level, LogLevel category, String message)
	{
		// A higher level means more detail: lines above the verbosity are dropped.
		if (driver == null || level > verbosity)
			return;
		try
		{
			driver.write(level, category + " " + message, false);
		}
		catch (Exception e)
		{
			// A failing write is traced, not thrown, so logging does not stop the caller.
			warn(e);
		}
	}

	// exceptions that the code goes on past or rethrows, for tracing
	public static void
	warn(Exception e)
	{
		TRACE.log(Level.FINE, e.getMessage(), e);
	}

	public static void
	error(Exception e)
	{
		TRACE.log(Level.FINE, e.getMessage(), e);
	}
}

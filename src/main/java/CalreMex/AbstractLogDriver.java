/*
 * Lazily opened log destination: write calls open once, before the first line, and then hands
 * every line to log. write is synchronized, so concurrent callers cannot both open the driver or
 * interleave with the first open.
 */
package CalreMex;

import java.util.Vector;

// a destination of the driver's log; opened by the first line written to it
abstract class AbstractLogDriver
{
	protected String path;
	protected String options;
	protected Vector outputInfos;
	private boolean opened = false;

	protected AbstractLogDriver(String path, String options, Vector outputInfos)
	{
		this.path = path;
		this.options = options;
		this.outputInfos = outputInfos;
	}

	protected abstract void log(int logLevel, String line, boolean isSensitive) throws Exception;

	protected abstract void open() throws Exception;

	protected abstract void close() throws Exception;

	protected String
	getSourceName()
	{
		return path;
	}

	public synchronized void
	write(int logLevel, String line, boolean isSensitive) throws Exception
	{
		// The flag is set only after open returns, so an open that throws is tried again on the
		// next write.
		if (!opened)
		{
			open();
			opened = true;
		}
		log(logLevel, line, isSensitive);
	}
}

package CalreMex;

// the driver connection, as the code that logs through it sees it
public interface Connection
{
	/**
	 * The log whose Verbosity setting decides which lines are written.
	 */
	Log getLogger();
}

package CalreMex;

// the session a query runs in
public class DataSession implements Session
{
	/**
	 * One Settings per session, made with it and never replaced.
	 */
	private final Settings settings = new Settings();

	public Settings getSettings() { return settings; }
}

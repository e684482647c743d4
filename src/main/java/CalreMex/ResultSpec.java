package CalreMex;

// what result a filter tree builds, and how many rows at most (-1: no limit)
public class ResultSpec
{
	/**
	 * Ultimate is the only mode.
	 */
	public enum Mode { Ultimate }

	public final Mode mode;
	public final int limit;

	public ResultSpec(Mode mode, int limit)
	{
		this.mode = mode;
		this.limit = limit;
	}
}

package CalreMex;

// a reference to a column
public class ColumnRef extends Expression
{
	private final String name;

	/**
	 * Holds a bare name, with no table qualifier.
	 */
	public ColumnRef(String name)
	{
		this.name = name;
	}

	public String getName() { return name; }
}

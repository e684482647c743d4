package CalreMex;

// a value of a statement: a literal, or a ? or named parameter bound when the statement runs
public class ParamRef extends Expression
{
	private final String name;
	private final SqlValue value;

	public ParamRef(String name)
	{
		this.name = name;
		this.value = null;
	}

	public ParamRef(SqlValue value)
	{
		this.name = null;
		this.value = value;
	}

	/**
	 * A parameter has no value; a literal carries one, and its name stays null.
	 */
	public boolean isParameter() { return value == null; }

	public String getName() { return name; }

	@Override
	public SqlValue getValue() { return value; }
}

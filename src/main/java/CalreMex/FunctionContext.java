package CalreMex;

// what a function implementation runs in, with the type its result takes
public interface FunctionContext
{
	Session getSession();

	Settings getSettings();

	ValueConverter getConverter();

	ValueConverter getInputConverter();

	Catalog getCatalog();

	/**
	 * An implementation reads this type to convert its value, as POWER does.
	 */
	void setResultType(TypeInfo type);

	TypeInfo getResultType();
}

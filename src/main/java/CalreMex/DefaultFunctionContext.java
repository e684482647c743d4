/*
 * A FunctionContext over a DataSession, with one ValueConverter serving as both converter and
 * input converter, and the result type a caller sets for a function to read.
 */
package CalreMex;

public class DefaultFunctionContext implements FunctionContext
{
	private final DataSession session;
	private final ValueConverter converter = new ValueConverter();
	private TypeInfo resultType;

	public DefaultFunctionContext(DataSession session)
	{
		this.session = session;
	}

	public Session getSession() { return session; }

	/**
	 * With no session each call returns a fresh Settings, so changes made to it are not kept.
	 */
	public Settings getSettings() { return session == null ? new Settings() : session.getSettings(); }

	public ValueConverter getConverter() { return converter; }

	public ValueConverter getInputConverter() { return converter; }

	/**
	 * No catalog here; callers get null.
	 */
	public Catalog getCatalog() { return null; }

	public void setResultType(TypeInfo type) { resultType = type; }

	public TypeInfo getResultType() { return resultType; }
}

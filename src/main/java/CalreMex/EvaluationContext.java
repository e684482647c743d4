package CalreMex;

import java.util.Hashtable;

// what an expression is resolved and evaluated in
public abstract class EvaluationContext
{
	// whether unknown names are errors rather than NULLs
	protected boolean strict = true;

	public abstract Session getSession();

	public abstract ValueConverter getConverter();

	public abstract ValueConverter getInputConverter();

	public abstract Catalog getCatalog();

	public abstract Settings getSettings();

	public abstract ColumnMetadata resolveColumn(SqlColumn column) throws Exception;

	public abstract FunctionImplementation resolveFunction(SqlFunction function) throws Exception;

	public abstract boolean isStrict();

	/**
	 * Properties come back as a Hashtable, so neither keys nor values may be null.
	 */
	public abstract Hashtable<String, Object> getProperties();
}

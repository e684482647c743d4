/*
 * A single instance maps names, matched without regard to case, to implementations. resolve fails
 * with an SQL error for an unknown name, and lookup casts a parse-tree node to SqlFunction and
 * pairs it with what resolve returns.
 */
package CalreMex;

import java.util.Map;
import java.util.TreeMap;

// the functions by name; CASE and _ROW_NUMBER_ are computed by their plan nodes
public class FunctionFactory
{
	public static final FunctionFactory INSTANCE = new FunctionFactory();

	private final Map<String, FunctionImplementation> functions = new TreeMap<String, FunctionImplementation>(String.CASE_INSENSITIVE_ORDER);

	private FunctionFactory()
	{
		// CONVERT and IFNULL get their own subclass instances but behave as CAST and COALESCE.
		functions.put("CAST", new CastFunction());
		functions.put("CONVERT", new ConvertFunction());
		functions.put("COALESCE", new CoalesceFunction());
		functions.put("IFNULL", new IfNullFunction());
		functions.put("NULLIF", new NullIfFunction());
		functions.put("IIF", new IifFunction());
		functions.put("CHOOSE", new ChooseFunction());
		// POWER's value takes its result type, the type of its first argument
		functions.put("POWER", (context, arguments) -> arguments.length < 2 || arguments[0] == null || arguments[1] == null ? null
			: context.getConverter().convert(Math.pow(((Number)context.getConverter().convert(arguments[0], java.sql.Types.DOUBLE, 0, null)).doubleValue(),
				((Number)context.getConverter().convert(arguments[1], java.sql.Types.DOUBLE, 0, null)).doubleValue()),
				context.getResultType().dataType, context.getResultType().scale, null));
		// Stored as null so resolve accepts these names yet returns no implementation.
		functions.put("CASE", null);
		functions.put("_ROW_NUMBER_", null);
	}

	public FunctionImplementation
	resolve(String name) throws Exception
	{
		// containsKey, not a null from get, tells unknown names from CASE and _ROW_NUMBER_:
		// resolve("case") returns null, resolve("FOO") throws.
		if (!functions.containsKey(name))
			throw SqlErrors.create(ErrorCategory.SQL, "Unknown function: {0}.", new Object[] { name });
		return functions.get(name);
	}

	public FunctionDefinition
	lookup(SqlNode parseTree) throws Exception
	{
		// A node that is not a SqlFunction fails here with ClassCastException.
		SqlFunction function = (SqlFunction)parseTree;
		return new FunctionDefinition(function, resolve(function.getName()));
	}
}

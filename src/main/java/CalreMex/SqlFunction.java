package CalreMex;

import java.sql.Types;
import java.util.List;

// a function call of a parsed statement
public class SqlFunction extends SqlExpression
{
	private final SqlStatement statement;
	private final String name;
	private final List<SqlExpression> arguments;
	private String alias;

	public SqlFunction(SqlStatement statement, String name, List<SqlExpression> arguments)
	{
		this.statement = statement;
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() { return name; }

	public List<SqlExpression> getArguments() { return arguments; }

	public int getArgumentCount() { return arguments.size(); }

	public SqlExpression getArgument(int index) { return arguments.get(index); }

	public String getAlias() { return alias; }

	public void setAlias(String alias) { this.alias = alias; }

	// the result's type: CAST and CONVERT name it in their second argument, _ROW_NUMBER_ is an integer,
	// and the others take the type of the first argument they may return that is not NULL
	public ResolvedType
	resolveArgument(EvaluationContext context) throws Exception
	{
		switch (name.toUpperCase())
		{
			case "CAST":
			case "CONVERT":
				// The second argument must be a Literal naming the type; anything else throws
				// ClassCastException.
				return new ResolvedType(DataTypes.getTypeId(String.valueOf(((Literal)getArgument(1)).getValue())), 0);
			case "_ROW_NUMBER_":
				return new ResolvedType(Types.INTEGER, 0);
			case "IIF":
			case "CHOOSE":
				// Argument 0 is the selector, so only arguments from 1 on can give the type.
				return firstTyped(context, 1, 1);
			case "CASE":
				// Tries arguments 1, 3, 5 and so on; with an odd count the last one, which those
				// steps skip, is tried after them.
				return firstTyped(context, 1, 2);
			default:
				return firstTyped(context, 0, 1);
		}
	}

	private ResolvedType
	firstTyped(EvaluationContext context, int first, int step) throws Exception
	{
		for (int i = first; i < arguments.size(); i += step)
		{
			ResolvedType type = getArgument(i).resolveArgument(context);
			if (type.typeId != Types.NULL)
				return type;
		}
		// For example, five arguments: 1 and 3 are tried, then 4.
		if (step == 2 && arguments.size() % 2 == 1)
			return getArgument(arguments.size() - 1).resolveArgument(context);
		// No arguments, or all of them NULL, give the NULL type.
		return new ResolvedType(Types.NULL, 0);
	}

	// the function's value over a row, from its arguments' values
	public Object
	evaluate(EvaluationContext context, RowCursor row) throws Exception
	{
		// Every argument is evaluated before the call, unlike in SpecialFunctionNode.
		Object[] values = new Object[arguments.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = getArgument(i).evaluate(context, row);
		// The context's session must be a DataSession, or the cast throws.
		FunctionContext functionContext = new DefaultFunctionContext((DataSession)context.getSession());
		// The result type is resolved afresh on every evaluation.
		functionContext.setResultType(TypeInfo.of(resolveArgument(context)));
		return context.resolveFunction(this).invoke(functionContext, values);
	}
}

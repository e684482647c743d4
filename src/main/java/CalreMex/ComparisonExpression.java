package CalreMex;

// a named column compared with a value or a parameter; left holds an expression that stands before the column, if any
public class ComparisonExpression extends FilterExpression
{
	private final Expression left;
	private final String columnName;
	private final Expression right;

	public ComparisonExpression(Expression left, String columnName, Expression right)
	{
		this.left = left;
		this.columnName = columnName;
		this.right = right;
	}

	public Expression getLeft() { return left; }

	public String getColumnName() { return columnName; }

	public Expression getRight() { return right; }

	// the name of the parameter that stands for the value, or null
	public String
	getParameter()
	{
		// Only a ParamRef marked as a parameter counts; any other right side gives null.
		return right instanceof ParamRef && ((ParamRef)right).isParameter() ? ((ParamRef)right).getName() : null;
	}
}

package CalreMex;

// a column and the value an INSERT gives it
public class ColumnValue
{
	private final String columnName;
	private final Expression expression;

	public ColumnValue(String columnName, Expression expression)
	{
		this.columnName = columnName;
		this.expression = expression;
	}

	public String getColumnName() { return columnName; }

	public Expression getExpression() { return expression; }

	public SqlValue getValue() { return expression.getValue(); }
}

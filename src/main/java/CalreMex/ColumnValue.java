package CalreMex;

// a column and the value an INSERT gives it; as a value, the column's name
public class ColumnValue extends SqlValue
{
	private final String columnName;
	private final Expression expression;

	/**
	 * expression is null for columns made by the other constructor.
	 */
	public ColumnValue(String columnName, Expression expression)
	{
		super(ValueType.STRING, columnName);
		this.columnName = columnName;
		this.expression = expression;
	}

	// a column of a java.sql.Types type, with no value expression
	public ColumnValue(String columnName, int typeId, boolean nullable)
	{
		this(columnName, null);
	}

	public String getColumnName() { return columnName; }

	public Expression getExpression() { return expression; }

	/**
	 * Only for a column built with a value expression.
	 */
	public SqlValue getValue() { return expression.getValue(); }
}

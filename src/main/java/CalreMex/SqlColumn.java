package CalreMex;

// a column, with the table that holds it when the statement names one
public class SqlColumn extends SqlExpression
{
	private final TableName table;
	private final String columnName;

	public SqlColumn(TableName table, String columnName)
	{
		this.table = table;
		this.columnName = columnName;
	}

	public TableName getTable() { return table; }

	public String getColumnName() { return columnName; }

	/**
	 * Qualified as table.column when a table is named, for example t.id.
	 */
	public String getName() { return table == null ? columnName : table.getName() + "." + columnName; }

	public ResolvedType
	resolveArgument(EvaluationContext context) throws Exception
	{
		// The context must know the column; its data type and scale make the result type.
		ColumnMetadata column = context.resolveColumn(this);
		return new ResolvedType(column.getDataType(), column.getScale());
	}

	// the value of the row's column of this name, in this table when one is named
	public Object
	evaluate(EvaluationContext context, RowCursor row) throws Exception
	{
		ColumnInfo[] columns = row.getColumns();
		for (int i = 0; i < columns.length; i++)
			if (columns[i].name.equalsIgnoreCase(columnName) && (table == null || table.getName().equalsIgnoreCase(columns[i].table)))
				return row.getValue(i);
		// No match raises an SQLException in the SQL category.
		throw SqlErrors.create(ErrorCategory.SQL, "Unknown column: {0}.", new Object[] { columnName });
	}
}

package CalreMex;

// SELECT * FROM a table, with an optional WHERE condition
public class TableQuery
{
	private final TableName table;
	private final FilterExpression where;

	public TableQuery(TableName table, FilterExpression where)
	{
		this.table = table;
		this.where = where;
	}

	public TableName getTableName() { return table; }

	/**
	 * Only the bare name, without catalog or schema.
	 */
	public String getTableReference() { return table.getName(); }

	public FilterExpression getWhere() { return where; }
}

/*
 * Pairs the target table with the column values of one insert; both are set once and returned as
 * given.
 */
package CalreMex;

public class InsertRequest
{
	private final TableName table;
	private final ColumnValueList<ColumnValue> values;

	public InsertRequest(TableName table, ColumnValueList<ColumnValue> values)
	{
		this.table = table;
		this.values = values;
	}

	public TableName getTableName() { return table; }

	public ColumnValueList<ColumnValue> getValues() { return values; }
}

/*
 * Names the one table an invalidate request targets, set once.
 */
package CalreMex;

public class InvalidateTableRequest
{
	private final TableName table;

	public InvalidateTableRequest(TableName table)
	{
		this.table = table;
	}

	public TableName getTableName() { return table; }
}

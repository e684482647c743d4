/*
 * Names the one table a drop-table request targets, set once.
 */
package CalreMex;

public class DropTableRequest
{
	private final TableName table;

	public DropTableRequest(TableName table)
	{
		this.table = table;
	}

	public TableName getTableName() { return table; }
}

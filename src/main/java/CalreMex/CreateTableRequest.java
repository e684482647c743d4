/*
 * Holds the target table, its column definitions and the ignore-if-exists flag of a create-table
 * request, all set once at construction.
 */
package CalreMex;

import java.util.List;

public class CreateTableRequest
{
	private final TableName table;
	private final List<ColumnDefinition> columns;
	private final boolean ignoreIfExists;

	public CreateTableRequest(TableName table, List<ColumnDefinition> columns, boolean ignoreIfExists)
	{
		this.table = table;
		// The list is kept by reference, so later changes by the caller show through getColumns.
		this.columns = columns;
		this.ignoreIfExists = ignoreIfExists;
	}

	public TableName getTableName() { return table; }

	public List<ColumnDefinition> getColumns() { return columns; }

	public boolean ignoreIfExists() { return ignoreIfExists; }
}

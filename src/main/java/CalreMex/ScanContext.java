package CalreMex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// what a cursor over the cache reads: the rows the filter kept, and the columns of the selected table
public class ScanContext
{
	final SftpConnection session;
	final TableQuery select;
	final List entries;
	String nullValue;
	/**
	 * Empty until setTables is called, so getColumns gives no columns before that.
	 */
	Hashtable tables = new Hashtable();

	public ScanContext(SftpConnection session, TableQuery select, List entries)
	{
		this.session = session;
		this.select = select;
		this.entries = entries;
	}

	public void setNullValue(String nullValue) { this.nullValue = nullValue; }

	public void setTables(Hashtable tables) { this.tables = tables; }

	// the columns of the selected table's first row, as text
	ColumnInfo[]
	getColumns()
	{
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		// Keys are lower case, as in QueryRewriter; with no select there are no columns.
		InMemoryTable table = select == null ? null : (InMemoryTable)tables.get(select.getTableReference().toLowerCase());
		// An empty table gives no columns, since the names come only from its first row.
		if (table != null && table.getRows().length > 0)
			for (String name : table.getRows()[0].getColumns())
				columns.add(ColumnMetadataFactory.create(null, null, select.getTableReference(), name, java.sql.Types.VARCHAR,
					columns.size(), 0, 0, false, "true", "", "", null, false, "true", false));
		return columns.toArray(new ColumnInfo[0]);
	}
}

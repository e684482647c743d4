package CalreMex;

import java.util.ArrayList;
import java.util.List;

// the columns of the tables a query may name
public class Catalog
{
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	public void add(ColumnInfo column) { columns.add(column); }

	// the column of that name, in that table when one is given
	public ColumnInfo
	findColumn(String table, String name)
	{
		// Names match without case. An empty table name matches a column of any table, and the
		// first match in insertion order wins.
		for (ColumnInfo column : columns)
			if (column.name.equalsIgnoreCase(name) && (StringUtil.isEmpty(table) || table.equalsIgnoreCase(column.table)))
				return column;
		return null;
	}
}

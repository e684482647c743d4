package CalreMex;

import java.util.Arrays;
import java.util.List;

// the columns a plan's column references bind to
public class BindContext
{
	private final List<ColumnInfo> columns;

	public BindContext(ColumnInfo... columns)
	{
		this.columns = Arrays.asList(columns);
	}

	public ColumnInfo
	findColumn(String table, String name)
	{
		for (ColumnInfo column : columns)
			if (column.name.equalsIgnoreCase(name) && (StringUtil.isEmpty(table) || table.equalsIgnoreCase(column.table)))
				return column;
		return null;
	}
}

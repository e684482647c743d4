package CalreMex;

// the columns a plan's column references bind to
public class BindContext
{
	private final Catalog columns = new Catalog();

	public BindContext(ColumnInfo... columns)
	{
		// Columns are searched in the order given; the first match wins.
		for (ColumnInfo column : columns)
			this.columns.add(column);
	}

	public ColumnInfo findColumn(String table, String name) { return columns.findColumn(table, name); }
}

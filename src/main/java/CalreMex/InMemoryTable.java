package CalreMex;

// the rows of a table, as a query over the cache reads them
public class InMemoryTable
{
	private final Row[] rows;

	public InMemoryTable(Row[] rows)
	{
		// The array is kept, not copied; changes by the caller show here.
		this.rows = rows;
	}

	public Row[] getRows() { return rows; }
}

/*
 * index starts at -1, before the first row; next moves it one step while another entry exists, and
 * seek jumps to any index from -1 to the last entry. Values come from the ConfigEntry at the
 * index, looked up by column name.
 */
package CalreMex;

// a cursor over the rows of a ScanContext; a statement that changed rows has none, and counts them
public class DelagatingCursor implements QueryResult
{
	private final ScanContext scan;
	private final ColumnInfo[] columns;
	private final int rowCount;
	private int index = -1;
	private CursorContext context;

	public DelagatingCursor(ScanContext scan)
	{
		this(scan, scan.entries.size());
	}

	DelagatingCursor(ScanContext scan, int rowCount)
	{
		this.scan = scan;
		this.columns = scan.getColumns();
		this.rowCount = rowCount;
	}

	public boolean isBeforeFirst() { return index < 0; }

	public boolean
	next()
	{
		// With 2 entries index goes -1, 0, 1, and the third call returns false, leaving index at
		// 1.
		if (index + 1 >= scan.entries.size())
			return false;
		index++;
		return true;
	}

	public boolean
	seek(int offset)
	{
		// -1 is allowed and puts the cursor back before the first row.
		if (offset < -1 || offset >= scan.entries.size())
			return false;
		index = offset;
		return true;
	}

	public void close() { }

	public ColumnInfo[] getColumns() { return columns; }

	public Object getValue(int columnIndex) { return getValueAt(index, columnIndex); }

	public Object
	getValueAt(int recordIndex, int columnIndex)
	{
		// Entries are cast to ConfigEntry; text equal to the scan's nullValue reads as null, like
		// a missing value.
		String value = ((ConfigEntry)scan.entries.get(recordIndex)).getValue(columns[columnIndex].name);
		return value == null || value.equals(scan.nullValue) ? null : value;
	}

	public void setContext(CursorContext context) { this.context = context; }

	public int getColumnCount() { return columns.length; }

	/**
	 * rowCount is fixed at construction, so it can differ from the number of entries.
	 */
	public int getRowCount() { return rowCount; }
}

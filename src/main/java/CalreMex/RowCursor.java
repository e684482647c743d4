package CalreMex;

// rows read one after another
public interface RowCursor
{
	/**
	 * True until next first moves onto a row, and again after seek(-1).
	 */
	boolean isBeforeFirst() throws Exception;

	boolean next() throws Exception;

	// -1 goes back before the first row
	boolean seek(int offset) throws Exception;

	void close() throws Exception;

	ColumnInfo[] getColumns() throws Exception;

	Object getValue(int columnIndex) throws Exception;

	Object getValueAt(int recordIndex, int columnIndex) throws Exception;

	void setContext(CursorContext context);

	int getColumnCount();

	int getRowCount() throws Exception;
}

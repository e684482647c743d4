/*
 * Presents one row as a RowCursor. loadRow copies values out of a row's ValueMap context, looked
 * up by column name, into a fixed array, and next then yields that row once. Columns missing from
 * the context become DEFAULT or NULL depending on useDefaults. seek(-1) rewinds so the same row
 * can be read again; any other offset is refused, and the row count is reported as zero.
 */
package CalreMex;

import java.sql.Types;
import java.util.List;

//------------------------------------------------------------------------------
class ConstantRowCursor implements RowCursor
{
	private int				rowIndex = -1;
	private ColumnInfo[]	columns;
	private SqlValue[]				values;
	private ColumnKey[]			columnKeys;
	private boolean				useDefaults;

	//--------------------------------------------------------------------------
	public static ColumnKey
	createColumnKey(
			SqlValue column )
	{
		ColumnKey columnKey =
				KeyFactory.create(
						true, "", null,
						new int[] { 1 },
						new int[] { 1 } );
		
		columnKey.add( column );

		return columnKey;
	}

	//--------------------------------------------------------------------------
	public
	ConstantRowCursor(
			ColumnInfo[] columns,
			List<String>			columnNames,
			boolean					useDefaults )
	{
		this.columns = columns;
		this.values = new SqlValue[this.columns.length];

		this.columnKeys = new ColumnKey[this.columns.length];
		for ( int i = 0; i < this.columns.length; i++ )
		{
			this.columnKeys[i] = createColumnKey(new ColumnValue( columnNames.get( i ), Types.VARCHAR, false));
		}
		
		this.useDefaults = useDefaults;
	}

	//--------------------------------------------------------------------------
	public void
	loadRow(
			SqlValue row )
	{
		// The row's context must be a ValueMap, or the cast throws ClassCastException.
		ValueMap rowContext =
				(ValueMap)row.getContext();

		for ( int i = 0; i < this.columns.length; i++ )
		{
			if ( rowContext.containsKey(this.columnKeys[i]) )
			{
				// Only the first item of a matched entry is taken.
				values[i] = rowContext.lookup(this.columnKeys[i]).getItem(0);
			}
			else
			{
				values[i] = this.useDefaults? SqlValues.DEFAULT : SqlValues.NULL;
			}
		}
		// Resetting to -1 lets the next call to next return the newly loaded row.
		rowIndex = -1;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean
	isBeforeFirst()
		throws Exception
	{
		return false;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean
	next()
		throws Exception
	{
		// rowIndex is -1 before the row and 0 on it, so only the first next after loadRow or
		// seek(-1) returns true.
		if ( rowIndex + 1 > 0 ) 
			return false;
	
		rowIndex++;
		return true;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean
	seek(
		int offset )
		throws Exception
	{
		if ( offset == -1 )
		{
			rowIndex = -1;
			return true;
		}

		return false;
	}

	//--------------------------------------------------------------------------
	@Override
	public void
	close()
		throws Exception
	{

	}

	//--------------------------------------------------------------------------
	@Override
	public ColumnInfo[]
	getColumns()
		throws Exception
	{
		return columns;
	}

	//--------------------------------------------------------------------------
	@Override
	public Object
	getValue(
		int columnIndex )
		throws Exception
	{
		// An index out of range yields null rather than throwing.
		if ( columnIndex >= 0 && columnIndex < columns.length )
		{
			return values[columnIndex];
		}
		
		return null;
	}

	//--------------------------------------------------------------------------
	@Override
	public Object
	getValueAt(
		int recordIndex,
		int columnIndex )
		throws Exception
	{
		// recordIndex is ignored because the cursor holds a single row.
		return getValue( columnIndex );
	}

	//--------------------------------------------------------------------------
	@Override
	public void
	setContext(
		CursorContext context )
	{

	}


	//--------------------------------------------------------------------------
	@Override
	public int
	getColumnCount()
	{
		return columns.length;
	}

	//--------------------------------------------------------------------------
	@Override
	public int
	getRowCount()
		throws Exception
	{
		return 0;
	}

}

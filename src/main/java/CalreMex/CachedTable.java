package CalreMex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

// a table of the cache: its columns, rows, and the map of column names to the indexes of a bind row
public class CachedTable
{
	private final TableName name;
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
	private final List<Row> rows = new ArrayList<Row>();
	private LinkedHashMap<String, Integer> parameters;
	private boolean invalid;

	public CachedTable(TableName name, List columns)
	{
		this.name = name;
		if (columns != null)
			this.columns.addAll(columns);
	}

	public TableName getTableName() { return name; }

	public int getColumnCount() { return columns.size(); }

	public int
	getColumnIndex(String column)
	{
		// Names match without regard to case; the first match wins, and -1 means no such column.
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).name.equalsIgnoreCase(column))
				return i;
		return -1;
	}

	// adds a text column for a value whose column the table does not have yet
	public void
	addColumn(ColumnValue value)
	{
		// A column already present, in any case, is left alone, so a repeated value adds it once.
		if (getColumnIndex(value.getColumnName()) >= 0)
			return;
		// The ordinal is the count before adding, which equals the new index. The column is
		// nullable and not read-only.
		columns.add(ColumnMetadataFactory.create(name.getCatalog(), name.getSchema(), name.getName(), value.getColumnName(),
			java.sql.Types.VARCHAR, columns.size(), 0, 0, false, "true", "", "", null, false, "false", false));
		// Once a parameter map exists, the new column joins it; a fourth column maps to 3.
		if (parameters != null)
			parameters.put(value.getColumnName(), columns.size() - 1);
	}

	// maps the names (every column when null) to their column indexes
	public void
	addParameterNames(List<String> names)
	{
		// Replaces any earlier map. names.contains matches with case, unlike getColumnIndex.
		parameters = new LinkedHashMap<String, Integer>();
		for (ColumnInfo column : columns)
			if (names == null || names.contains(column.name))
				parameters.put(column.name, getColumnIndex(column.name));
	}

	/**
	 * Null until addParameterNames runs.
	 */
	public HashMap getParameters() { return parameters; }

	public void addRows(RowSetWrapper rows) { this.rows.addAll(rows.getRows()); }

	/**
	 * A copy, so callers can change the list without touching the table's rows.
	 */
	public List getEntries() { return new ArrayList<Row>(rows); }

	public Row[] getRows() { return rows.toArray(new Row[0]); }

	// marks the table's rows as out of date
	public void invalidate() { invalid = true; }

	/**
	 * Nothing in this class clears the flag.
	 */
	public boolean isInvalid() { return invalid; }
}

package CalreMex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// a row of a cached table: its values by column, with the columns in order
public class Row extends ConfigEntry
{
	private final List<String> columns;

	public Row(Map<String, String> values)
	{
		super(values);
		// Column order is the map's iteration order, and later changes to the map do not change
		// this list.
		columns = new ArrayList<String>(values.keySet());
	}

	public List<String> getColumns() { return columns; }
}

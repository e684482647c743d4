/*
 * Turns a source's values into Rows, where parameters map each column name to its index in a row's
 * value list. In single-row mode the values vector itself is the one row; otherwise each element
 * is a row.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// the rows of a source, by column name; a single-row source holds one row of values
public class RowSetWrapper
{
	private final RowSetSource source;
	private final boolean singleRow;

	public RowSetWrapper(RowSetSource source, boolean singleRow)
	{
		this.source = source;
		this.singleRow = singleRow;
	}

	public List<Row>
	getRows()
	{
		List<Row> rows = new ArrayList<Row>();
		List<Object> rowValues = new ArrayList<Object>();
		if (singleRow)
			rowValues.add(source.data.values);
		else
			rowValues.addAll(source.data.values);
		for (Object values : rowValues)
		{
			// Columns keep the parameters map's iteration order, which need not match index order.
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (Object entry : source.data.parameters.entrySet())
			{
				Map.Entry column = (Map.Entry)entry;
				int index = (Integer)column.getValue();
				List list = (List)values;
				// An index past the end of a short row yields null.
				row.put((String)column.getKey(), index < list.size() ? (String)list.get(index) : null);
			}
			rows.add(new Row(row));
		}
		return rows;
	}
}

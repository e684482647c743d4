package CalreMex;

import java.util.HashMap;
import java.util.Vector;

// rows to add to a table: the values of each row by the column index its name maps to
public class RowSetData
{
	final boolean compressed;
	/**
	 * Maps a column name to its index in each row's value list.
	 */
	final HashMap parameters;
	/**
	 * Either one row's values or a list of rows, as RowSetWrapper reads them.
	 */
	final Vector values;
	final Object format;

	public RowSetData(boolean compressed, HashMap parameters, Vector values, Object format)
	{
		this.compressed = compressed;
		this.parameters = parameters;
		this.values = values;
		this.format = format;
	}
}

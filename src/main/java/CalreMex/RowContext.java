package CalreMex;

import java.util.Map;
import java.util.TreeMap;

// the row an expression is evaluated over: values by column name
public class RowContext
{
	/**
	 * Keys ignore case, so "Name" and "NAME" find the same value; of keys that differ only by
	 * case, the value put last is kept.
	 */
	private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	public RowContext(Map<String, Object> values)
	{
		this.values.putAll(values);
	}

	public Object getValue(String column) { return values.get(column); }
}

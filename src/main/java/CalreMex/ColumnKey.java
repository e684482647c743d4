package CalreMex;

import java.util.ArrayList;
import java.util.List;

// a tuple of values: the key of a column in a row's value map, or the values stored under one
public class ColumnKey
{
	private final boolean ignoreCase;
	private final List<SqlValue> items = new ArrayList<SqlValue>();

	public ColumnKey(boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}

	public void add(SqlValue item) { items.add(item); }

	public SqlValue getItem(int index) { return items.get(index); }

	private String
	text()
	{
		StringBuilder text = new StringBuilder();
		for (SqlValue item : items)
			text.append(item.asString("")).append('\u0000');
		return ignoreCase ? text.toString().toLowerCase() : text.toString();
	}

	@Override
	public boolean equals(Object other) { return other instanceof ColumnKey && text().equals(((ColumnKey)other).text()); }

	@Override
	public int hashCode() { return text().hashCode(); }
}

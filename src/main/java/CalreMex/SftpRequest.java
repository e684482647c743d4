package CalreMex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// one operation's request: settings and inputs by name (without regard to case), named objects,
// and the rows the operation writes
public class SftpRequest implements SessionContext, Configuration, RequestConfig
{
	/**
	 * Names ignore case, so "Remote" and "remote" are one setting; each holds a list so add can
	 * append.
	 */
	private final Map<String, List<String>> values = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Object> objects = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/**
	 * The row being built; it is not in rows until writeRow stores it.
	 */
	private Map<String, String> row = newRow();

	public SftpRequest()
	{
	}

	// a request with the settings and objects of another, and no rows
	public SftpRequest(SftpRequest other)
	{
		// Value lists are copied, so adding to one request leaves the other as it was; objects are
		// shared by reference.
		for (Map.Entry<String, List<String>> entry : other.values.entrySet())
			values.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		objects.putAll(other.objects);
	}

	private static Map<String, String>
	newRow()
	{
		return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	public void
	set(String name, String value)
	{
		// Replaces every earlier value of the name with this one.
		List<String> list = new ArrayList<String>();
		list.add(value);
		values.put(name, list);
	}

	// adds a value to a setting that holds several, such as internalconfig
	public void
	add(String name, String value)
	{
		values.computeIfAbsent(name, key -> new ArrayList<String>()).add(value);
	}

	public String
	get(String name)
	{
		return get(name, 0);
	}

	public String
	get(String name, int index)
	{
		List<String> list = values.get(name);
		// Null when the name is absent or the index is past the end; a negative index throws.
		return list != null && index < list.size() ? list.get(index) : null;
	}

	public String getAt(String name, int index) { return get(name, index); }

	public int
	count(String name)
	{
		List<String> list = values.get(name);
		return list == null ? 0 : list.size();
	}

	public String getParameter(String name) { return get(name); }

	public String getString(String name) { return get(name); }

	public String getValue(String name) { return get(name); }

	public void
	setObject(String name, Object value)
	{
		objects.put(name, value);
	}

	public Object getObject(String name) { return objects.get(name); }

	public Object getAttribute(String name) { return getObject(name); }

	public Object getComponent(String name) { return getObject(name); }

	public SftpRequest getConfiguration() { return this; }

	public SftpRequest getConfig() { return this; }

	public SftpRequest getOutput() { return this; }

	public SftpRequest getEnumerator() { return this; }

	// starts the next row afresh: "*" keeps every column the operation sets
	public void
	declareColumns(String columns)
	{
		// The columns argument is not read; values set since the last writeRow are dropped.
		row = newRow();
	}

	public void reset(String columns) { declareColumns(columns); }

	public void
	setValue(String name, String value)
	{
		row.put(name, value);
	}

	public void
	writeRow()
	{
		// The map itself is stored and a new one started, so later setValue calls never reach a
		// written row.
		rows.add(row);
		row = newRow();
	}

	public void commitRow() { writeRow(); }

	public List<Map<String, String>>
	getRows()
	{
		// The list itself, so changes to it show in this request.
		return rows;
	}
}

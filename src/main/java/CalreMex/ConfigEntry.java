package CalreMex;

import java.util.Map;
import java.util.TreeMap;

// one row of values by column name, without regard to case
public class ConfigEntry
{
	/**
	 * Lookups ignore case, so "Name" and "NAME" find the same value.
	 */
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ConfigEntry(Map<String, String> values)
	{
		// Entries are copied; keys that differ only in case end up as one entry.
		this.values.putAll(values);
	}

	public String
	getValue(String name) throws SftpException
	{
		return values.get(name);
	}
}

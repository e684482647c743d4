/*
 * Wraps a HashMap from ColumnKey to ColumnKey, so lookups depend on ColumnKey's equals and
 * hashCode.
 */
package CalreMex;

import java.util.HashMap;
import java.util.Map;

// the values of a row by column key
public class ValueMap
{
	private final Map<ColumnKey, ColumnKey> values = new HashMap<ColumnKey, ColumnKey>();

	/**
	 * Replaces any earlier value stored under an equal key.
	 */
	public void put(ColumnKey key, ColumnKey value) { values.put(key, value); }

	public boolean containsKey(ColumnKey key) { return values.containsKey(key); }

	/**
	 * Returns null when the key is absent.
	 */
	public ColumnKey lookup(ColumnKey key) { return values.get(key); }
}

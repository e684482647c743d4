/*
 * A string value plus a nested list of child tokens; the value starts as an empty string.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.List;

public class ValueToken
{
	private String value = "";
	/**
	 * The list is created once and getValues returns it as-is, so callers add children by changing
	 * it directly.
	 */
	private final List<ValueToken> values = new ArrayList<ValueToken>();

	public void setValue(String value) { this.value = value; }

	public String getValue() { return value; }

	// the value list this value holds
	public List<ValueToken> getValues() { return values; }
}

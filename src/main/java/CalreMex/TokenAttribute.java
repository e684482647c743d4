/*
 * Names an attribute of a token and collects its values in order. Token adds values while the
 * attribute is open and clears open when it closes the attribute.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.List;

public class TokenAttribute
{
	private final String name;
	private final List<ValueToken> values = new ArrayList<ValueToken>();
	boolean open = true;

	public TokenAttribute(String name)
	{
		this.name = name;
	}

	public String getName() { return name; }

	public List<ValueToken> getValues() { return values; }

	// an attribute takes values until it is closed
	public boolean
	expectsValues()
	{
		return open;
	}
}

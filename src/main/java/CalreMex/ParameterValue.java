/*
 * An immutable pairing of a parameter's name with its value of any type.
 */
package CalreMex;

public class ParameterValue
{
	private final String name;
	private final Object value;

	public ParameterValue(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public Object getValue() { return value; }
}

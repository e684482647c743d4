/*
 * Holds a name given at construction; nothing changes it afterwards.
 */
package CalreMex;

class Symbol
{
	private final String name;

	public Symbol(String name)
	{
		this.name = name;
	}

	public String
	getName()
	{
		return name;
	}
}

/*
 * A mutable holder of two untyped values; equality is by identity.
 */
package CalreMex;

class Pair
{
	public Object first;
	public Object second;

	public Pair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
}

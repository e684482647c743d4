/*
 * Abstract base that stores its manager object; DEFAULT_DATA is one shared empty array.
 */
package CalreMex;

abstract class ComponentBase
{
	public static final byte[] DEFAULT_DATA = new byte[0];

	protected final Object manager;

	public ComponentBase(Object manager)
	{
		this.manager = manager;
	}
}

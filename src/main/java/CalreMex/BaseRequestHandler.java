/*
 * Base for handlers that take an identifier, parameter string, tag and string stack.
 */
package CalreMex;

abstract class BaseRequestHandler extends ComponentBase
{
	
	public BaseRequestHandler(Object manager)
	{
		super(manager);
	}

	public abstract void handle(String identifier, String parameters, String tag, String[] stack);
}

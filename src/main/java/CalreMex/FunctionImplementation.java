/*
 * A function body: takes the context and evaluated arguments and returns the value.
 */
package CalreMex;

public interface FunctionImplementation
{
	Object invoke(FunctionContext context, Object[] arguments) throws Exception;
}

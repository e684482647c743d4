/*
 * How much of a result is present: none, part or all.
 */
package CalreMex;

public enum ResultStatus
{
	None, Partial, Complete
}

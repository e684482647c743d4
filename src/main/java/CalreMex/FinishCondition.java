/*
 * A check, which may throw, of whether some work has finished.
 */
package CalreMex;

public abstract class FinishCondition
{
	public abstract boolean isFinished() throws Exception;
}

/*
 * A partition request that reports whether it is enabled.
 */
package CalreMex;

public interface PartitionRequest
{
	boolean isEnabled();
}

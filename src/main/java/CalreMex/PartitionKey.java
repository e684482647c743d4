/*
 * Marker type for the keys passed when partition requests execute.
 */
package CalreMex;

public interface PartitionKey
{
}

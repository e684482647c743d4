/*
 * Marker type for the key a row's partitions are looked up by.
 */
package CalreMex;

public interface RowKey
{
}

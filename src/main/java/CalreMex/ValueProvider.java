/*
 * Marker interface with no members.
 */
package CalreMex;

public interface ValueProvider
{
}

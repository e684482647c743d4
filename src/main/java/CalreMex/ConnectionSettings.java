/*
 * A marker interface with no members, declaring nothing to implement.
 */
package CalreMex;

public interface ConnectionSettings
{
}

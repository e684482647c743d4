/*
 * A marker type with no members that keys a group's rows.
 */
package CalreMex;

public interface GroupKey
{
}

/*
 * An abstract base with no members, for subclasses to extend.
 */
package CalreMex;

abstract class DriverErrorBase
{
}

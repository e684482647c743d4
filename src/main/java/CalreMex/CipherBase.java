/*
 * Abstract base class with no members.
 */
package CalreMex;

public abstract class CipherBase
{
}

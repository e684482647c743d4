/*
 * Abstract base class that declares no fields or methods for its subclasses.
 */
package CalreMex;

public abstract class TokenizerBase
{
}

/*
 * A step applied to a token; Token.applyFilter passes itself in.
 */
package CalreMex;

public interface TokenFilter
{
	void apply(Token token);
}

/*
 * Carries the token it was made for; each Token creates one for itself.
 */
package CalreMex;

public class TokenEvent
{
	public final Token token;

	public TokenEvent(Token token)
	{
		this.token = token;
	}
}

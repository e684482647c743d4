/*
 * Callbacks for token starts, token ends, complete tokens and plain text.
 */
package CalreMex;

public interface TokenListener
{
	void onTokenStart(TokenEvent event, TokenEvent token);

	void onTokenEnd(Token token);

	void onToken(Token token);

	void onText(String text);
}

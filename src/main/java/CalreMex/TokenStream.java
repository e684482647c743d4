/*
 * Keeps only complete tokens and ignores starts, ends and text. peek gives the token at the
 * cursor, or null once all have been read, and advance moves the cursor forward.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.List;

// the tokens a TokenStateMachine gives its listener, read in order
public class TokenStream implements TokenListener
{
	private final List<Token> tokens = new ArrayList<Token>();
	private int index = 0;

	public void onTokenStart(TokenEvent event, TokenEvent token) { }

	public void onTokenEnd(Token token) { }

	public void onToken(Token token) { tokens.add(token); }

	public void onText(String text) { }

	public Token
	peek()
	{
		return index < tokens.size() ? tokens.get(index) : null;
	}

	public void
	advance()
	{
		index++;
	}
}

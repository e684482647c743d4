/*
 * Records where a stretch of a token starts, with the attribute and text it may carry.
 * Token.endSpan marks its latest span ended, and nothing here clears that flag afterwards.
 */
package CalreMex;

public class TokenSpan
{
	public final int line;
	public final int column;
	private TokenAttribute attribute;
	private String text;
	private boolean ended;

	public TokenSpan(int line, int column)
	{
		this.line = line;
		this.column = column;
	}

	public void setAttribute(TokenAttribute attribute) { this.attribute = attribute; }

	public TokenAttribute getAttribute() { return attribute; }

	public void setText(String text) { this.text = text; }

	public String getText() { return text; }

	public void end() { ended = true; }

	public boolean isEnded() { return ended; }
}

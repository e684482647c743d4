package CalreMex;

// matches the text of a brace sequence; sets error[0] when it refuses the text
public interface BraceMatcher
{
	/**
	 * error is a one-element array, so the matcher can hand back a message.
	 */
	Token match(String text, String[] error);
}

package CalreMex;

// where the tokenizer is: the line, and the count of characters read on it
public class SourceLocation
{
	public int line = 1;
	public int column = 0;

	public void
	advance(char ch)
	{
		// A newline starts the next line at column 0; every other character, '\r' too, counts one.
		if (ch == '\n')
		{
			line++;
			column = 0;
		}
		else
			column++;
	}
}

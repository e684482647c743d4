package CalreMex;

// a part of a parsed statement
public abstract class Expression
{
	// the value of a literal; null for other expressions
	public SqlValue getValue() { return null; }
}

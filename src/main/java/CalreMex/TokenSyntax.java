/*
 * Holds the characters a tokenizer tests. Each is* method asks whether the character appears in
 * one string field, so a field can hold several characters and an empty one matches nothing.
 * copyFrom copies every field from another syntax; because Java strings cannot change, sharing
 * them ties the two objects together in no way.
 */
package CalreMex;

// the characters of a token: LABEL(name=value,list=a|b|c,word) ends at ')'; '\' escapes the next character
public class TokenSyntax
{
	public char escapeChar = '\\';
	public char openChar = '(';
	public char closeChar = ')';
	public char separatorChar = ',';
	public String valueStarts = "=";
	/**
	 * = appears in both valueStarts and valueEnds, so both isValueStart and isValueEnd answer true
	 * for it.
	 */
	public String valueEnds = "=,|)";
	public String nestedStarts = "|";
	public String groupEnds = ",)";
	public String delimiters = "(,)";
	public String terminators = ")";

	public void
	copyFrom(TokenSyntax other)
	{
		escapeChar = other.escapeChar;
		openChar = other.openChar;
		closeChar = other.closeChar;
		separatorChar = other.separatorChar;
		valueStarts = other.valueStarts;
		valueEnds = other.valueEnds;
		nestedStarts = other.nestedStarts;
		groupEnds = other.groupEnds;
		delimiters = other.delimiters;
		terminators = other.terminators;
	}

	public char getEscapeChar() { return escapeChar; }

	public char getOpenChar() { return openChar; }

	public char getCloseChar() { return closeChar; }

	public char getSeparatorChar() { return separatorChar; }

	public boolean isValueStart(char ch) { return valueStarts.indexOf(ch) >= 0; }

	public boolean isValueEnd(char ch) { return valueEnds.indexOf(ch) >= 0; }

	public boolean isNestedStart(char ch) { return nestedStarts.indexOf(ch) >= 0; }

	public boolean isGroupEnd(char ch) { return groupEnds.indexOf(ch) >= 0; }

	public boolean isDelimiter(char ch) { return delimiters.indexOf(ch) >= 0; }

	public boolean isTerminator(char ch) { return terminators.indexOf(ch) >= 0; }
}

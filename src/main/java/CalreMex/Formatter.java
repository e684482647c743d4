/*
 * One shared instance; numbers are written bare, everything else quoted with single quotes
 * doubled, so it's becomes 'it''s' and true becomes 'true'.
 */
package CalreMex;

// writes a key row as SQL: (1, 'text', NULL)
public class Formatter
{
	private static final Formatter INSTANCE = new Formatter();

	public static Formatter getInstance() { return INSTANCE; }

	public String
	format(RowValueWrapper row)
	{
		StringBuilder text = new StringBuilder("(");
		for (int i = 0; i < row.values.length; i++)
		{
			Object value = row.values[i].getValue();
			// A separator goes before every value but the first.
			text.append(i > 0 ? ", " : "");
			text.append(value == null ? "NULL" : value instanceof Number ? value.toString() : "'" + value.toString().replace("'", "''") + "'");
		}
		return text.append(")").toString();
	}
}

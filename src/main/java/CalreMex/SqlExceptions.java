/*
 * Creates SQLExceptions whose SQL state is the category's enum name. format fills the
 * MessageFormat pattern with its arguments first.
 */
package CalreMex;

import java.sql.SQLException;
import java.text.MessageFormat;

class SqlExceptions
{
	public static SQLException
	create(ErrorCategory category, String message)
	{
		return new SQLException(message, category.name());
	}

	public static SQLException
	format(ErrorCategory category, String pattern, Object[] args)
	{
		return create(category, MessageFormat.format(pattern, args));
	}
}

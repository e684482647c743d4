/*
 * Builds a java.sql.SQLException by filling a MessageFormat pattern through SqlExceptions.
 */
package CalreMex;

class SqlErrors
{
	public static java.sql.SQLException
	create(ErrorCategory category, String pattern, Object[] args)
	{
		return SqlExceptions.format(category, pattern, args);
	}
}

/*
 * Kinds of error; SQL is the one DataTypes and FunctionFactory pass.
 */
package CalreMex;

public enum ErrorCategory
{
	BULK, SQL
}

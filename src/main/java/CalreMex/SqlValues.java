/*
 * Shared SqlValue constants: NULL holds no value, and DEFAULT holds the text DEFAULT.
 */
package CalreMex;

class SqlValues
{
	public static final SqlValue NULL = new SqlValue(ValueType.NULL, null);
	public static final SqlValue DEFAULT = new SqlValue(ValueType.DEFAULT, "DEFAULT");
}

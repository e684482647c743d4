/*
 * Holds a column's name, type, size, scale, nullability and default text, all fixed at
 * construction. Only size is private, read through getSize.
 */
package CalreMex;

// a column of CREATE TABLE; dataType is a java.sql.Types code
public class ColumnDefinition
{
	public final String name;
	public final int dataType;
	public final int scale;
	public final boolean nullable;
	public final String defaultValue;
	private final int size;

	public ColumnDefinition(String name, int dataType, int size, int scale, boolean nullable, String defaultValue)
	{
		this.name = name;
		this.dataType = dataType;
		this.size = size;
		this.scale = scale;
		this.nullable = nullable;
		this.defaultValue = defaultValue;
	}

	public int getSize() { return size; }
}

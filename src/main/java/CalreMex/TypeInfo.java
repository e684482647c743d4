/*
 * Holds the four int attributes of a result column's type and can build them from a ResolvedType.
 */
package CalreMex;

// the type of a function's result column
public class TypeInfo
{
	public final int dataType;
	public final int columnSize;
	public final int precision;
	public final int scale;

	public TypeInfo(int dataType, int columnSize, int precision, int scale)
	{
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
	}

	/**
	 * Copies only the type id and the scale from the resolved type, and sets column size and
	 * precision to 0, so callers get no length information this way.
	 */
	public static TypeInfo
	of(ResolvedType type)
	{
		return new TypeInfo(type.typeId, 0, 0, type.typeScale);
	}
}

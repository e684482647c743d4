/*
 * Immutable column metadata whose attributes are all public final fields, set in a single
 * constructor call. The type is stored only as typeName, so getDataType recovers the code through
 * JDBCType.valueOf. ColumnMetadataFactory fills typeName with JDBCType names, and AliasNode fills
 * it from DataTypes.getTypeName.
 */
package CalreMex;

// a column's metadata; its type is named as java.sql.JDBCType names it
public class ColumnInfo implements ColumnMetadata
{
	public final int ordinal;
	public final String catalog;
	public final String schema;
	public final String table;
	public final String baseName;
	public final String name;
	public final String alias;
	public final String typeName;
	public final int flags;
	public final int columnSize;
	public final int precision;
	public final int scale;
	public final boolean isKey;
	public final boolean isAutoIncrement;
	public final boolean isReadOnly;
	public final boolean isNullable;
	public final boolean isSearchable;
	public final boolean isHidden;
	public final boolean isLong;
	public final String defaultValue;
	public final String description;
	public final Object source;

	/**
	 * Arguments follow field order exactly; columnSize and precision are separate, though the
	 * factory passes the same size to both.
	 */
	public ColumnInfo(int ordinal, String catalog, String schema, String table, String baseName, String name, String alias,
		String typeName, int flags, int columnSize, int precision, int scale, boolean isKey, boolean isAutoIncrement,
		boolean isReadOnly, boolean isNullable, boolean isSearchable, boolean isHidden, boolean isLong, String defaultValue,
		String description, Object source)
	{
		this.ordinal = ordinal;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.baseName = baseName;
		this.name = name;
		this.alias = alias;
		this.typeName = typeName;
		this.flags = flags;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
		this.isKey = isKey;
		this.isAutoIncrement = isAutoIncrement;
		this.isReadOnly = isReadOnly;
		this.isNullable = isNullable;
		this.isSearchable = isSearchable;
		this.isHidden = isHidden;
		this.isLong = isLong;
		this.defaultValue = defaultValue;
		this.description = description;
		this.source = source;
	}

	/**
	 * For example, "VARCHAR" gives 12 and "INTEGER" gives 4; a name that is not a JDBCType
	 * constant throws IllegalArgumentException, and null throws NullPointerException.
	 */
	public int getDataType() { return java.sql.JDBCType.valueOf(typeName).getVendorTypeNumber(); }

	public int getColumnSize() { return columnSize; }

	public int getScale() { return scale; }
}

/*
 * Builds a ColumnInfo for a table column from a java.sql.Types code and textual flags.
 */
package CalreMex;

import java.sql.JDBCType;

class ColumnMetadataFactory
{
	// a column of a table; nullable is "true" or "false"
	public static ColumnInfo
	create(String catalog, String schema, String table, String name, int dataType, int ordinal, int size, int scale,
		boolean isKey, String nullable, String description, String remarks, String defaultValue, boolean isAutoIncrement,
		String isReadOnly, boolean isHidden)
	{
		// name fills both baseName and name, with no alias. An unknown type code throws
		// IllegalArgumentException. nullable and isReadOnly are true only for "true", ignoring
		// case. Searchable is always true and long always false.
		return new ColumnInfo(ordinal, catalog, schema, table, name, name, null, JDBCType.valueOf(dataType).getName(), 0,
			size, size, scale, isKey, isAutoIncrement, Boolean.parseBoolean(isReadOnly), Boolean.parseBoolean(nullable), true,
			isHidden, false, defaultValue, description, null);
	}
}

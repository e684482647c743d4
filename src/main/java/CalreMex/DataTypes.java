/*
 * Maps between java.sql.Types codes and JDBCType names in both directions.
 */
package CalreMex;

import java.sql.JDBCType;

// java.sql.Types codes and their names
class DataTypes
{
	public static String
	getTypeName(int dataType)
	{
		return JDBCType.valueOf(dataType).getName();
	}

	public static int
	getTypeId(String name) throws java.sql.SQLException
	{
		try
		{
			// Trims and upper-cases the name first, so " varchar " gives Types.VARCHAR, 12.
			return JDBCType.valueOf(name.trim().toUpperCase()).getVendorTypeNumber();
		}
		catch (IllegalArgumentException e)
		{
			throw SqlErrors.create(ErrorCategory.SQL, "Unknown data type: {0}.", new Object[] { name });
		}
	}
}

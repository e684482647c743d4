/*
 * Literal kinds with their java.sql.Types codes; a DECIMAL literal is typed DOUBLE.
 */
package CalreMex;

public enum LiteralType
{
	NULL(java.sql.Types.NULL), STRING(java.sql.Types.VARCHAR), INTEGER(java.sql.Types.INTEGER), DECIMAL(java.sql.Types.DOUBLE), BOOLEAN(java.sql.Types.BOOLEAN);

	public final int typeId;

	LiteralType(int typeId)
	{
		this.typeId = typeId;
	}
}

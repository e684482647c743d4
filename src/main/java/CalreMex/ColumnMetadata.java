package CalreMex;

// a column as a context resolves it
public interface ColumnMetadata
{
	/**
	 * A java.sql.Types code, as ColumnInfo derives it from its type name.
	 */
	int getDataType();

	int getColumnSize();

	int getScale();
}

/*
 * Supplies driver strings by letter and table information by name.
 */
package CalreMex;

public interface OptionSource
{
	String getDriverString(String letter);

	TableInfo getTableInfo(TableName name);
}

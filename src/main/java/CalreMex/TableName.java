/*
 * Holds a three-part table name, where any part may be null. normalize returns a new name with
 * quotes or brackets stripped from each part, e.g. [dbo] becomes dbo, and leaves this one
 * unchanged.
 */
package CalreMex;

public class TableName
{
	private final String catalog;
	private final String schema;
	private final String name;

	public TableName(String catalog, String schema, String name)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public static TableName of(String catalog, String schema, String name) { return new TableName(catalog, schema, name); }

	// the name without the quotes or brackets around its parts
	public TableName
	normalize()
	{
		return new TableName(unquote(catalog), unquote(schema), unquote(name));
	}

	private static String unquote(String part) { return part == null ? null : StringUtil.unquote(part, true); }

	public String getCatalog() { return catalog; }

	public String getSchema() { return schema; }

	public String getName() { return name; }
}

package CalreMex;

// the connection a query runs on, with the catalog of its tables
public interface EngineConnection
{
	/**
	 * The catalog holding the tables a query runs on.
	 */
	Catalog getCatalog();
}

package CalreMex;

// a connection whose tables are cached
public interface CacheableConnection
{
	/**
	 * Returns the cache's table for that name, with its columns, rows and parameter map.
	 */
	CachedTable getCachedTable(TableName name) throws Exception;
}

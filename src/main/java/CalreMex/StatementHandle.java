package CalreMex;

// a prepared statement
public interface StatementHandle
{
	/**
	 * The parsed statement this handle was prepared from.
	 */
	StatementSpec getSpec();
}

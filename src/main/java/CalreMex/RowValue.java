package CalreMex;

// a value of a key row
public interface RowValue
{
	/**
	 * The value of one key column, as buildResult receives it.
	 */
	Object getValue();
}

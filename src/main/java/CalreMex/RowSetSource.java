package CalreMex;

// row data from a named source
public class RowSetSource
{
	final String name;
	/**
	 * The rows, which RowSetWrapper reads as one row or as many.
	 */
	final RowSetData data;

	public RowSetSource(String name, RowSetData data)
	{
		this.name = name;
		this.data = data;
	}
}

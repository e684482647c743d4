package CalreMex;

// the values of a key row, for the formatter
public class RowValueWrapper
{
	final RowValue[] values;

	/**
	 * The array itself is kept, so later changes to it show through.
	 */
	public RowValueWrapper(RowValue[] values)
	{
		this.values = values;
	}
}

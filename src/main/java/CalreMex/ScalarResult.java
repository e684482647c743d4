/*
 * All fields are final and set at construction; settings may be null, as in Results.NULL_RESULT.
 */
package CalreMex;

// one value, of a java.sql.Types type
public class ScalarResult implements EvaluationResult
{
	private final Object value;
	public final int dataType;
	final Settings options;

	public ScalarResult(Object value, int dataType, Settings options)
	{
		this.value = value;
		this.dataType = dataType;
		this.options = options;
	}

	public Object getValue() { return value; }
}

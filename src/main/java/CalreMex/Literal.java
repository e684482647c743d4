/*
 * A constant in a parsed statement: evaluate returns the stored value for any row, typed by its
 * LiteralType with scale 0.
 */
package CalreMex;

public class Literal extends SqlExpression
{
	private final LiteralType type;
	private final Object value;

	public Literal(LiteralType type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	public Object getValue() { return value; }

	public ResolvedType resolveArgument(EvaluationContext context) { return new ResolvedType(type.typeId, 0); }

	public Object evaluate(EvaluationContext context, RowCursor row) { return value; }
}

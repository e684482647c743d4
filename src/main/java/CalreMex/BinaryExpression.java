/*
 * Holds an AND or OR operator and its two operands, fixed at construction; nothing here evaluates
 * them.
 */
package CalreMex;

// two conditions joined by AND or OR
public class BinaryExpression extends FilterExpression
{
	private final LogicalOp operator;
	private final Expression left;
	private final Expression right;

	public BinaryExpression(LogicalOp operator, Expression left, Expression right)
	{
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public LogicalOp getOperator() { return operator; }

	public Expression getLeft() { return left; }

	public Expression getRight() { return right; }
}

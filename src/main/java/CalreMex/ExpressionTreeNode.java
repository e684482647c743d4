package CalreMex;

import java.util.List;

// a leaf of an expression: a literal or a column reference
public abstract class ExpressionTreeNode extends QueryNode implements PlanNode
{
	protected ExpressionTreeNode(QueryNode parent)
	{
		super(parent);
	}

	protected abstract ExpressionTreeNode copy() throws Exception;

	/**
	 * A leaf has nothing to defer, so partial evaluation is full evaluation.
	 */
	public EvaluationResult evaluatePartial(RowContext rows) throws Exception { return evaluate(rows); }

	/**
	 * The node list is the leaf alone, and List.of makes it unmodifiable.
	 */
	public List<QueryNode> getNodes() { return List.of(this); }
}

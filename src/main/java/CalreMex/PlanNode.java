package CalreMex;

import java.util.List;

// a node that binds to its column and gives a value for each row
public interface PlanNode
{
	/**
	 * Binds the node to its column before it is evaluated for rows.
	 */
	void bind(BindContext context) throws Exception;

	EvaluationResult evaluate(RowContext rows) throws Exception;

	EvaluationResult evaluatePartial(RowContext rows) throws Exception;

	// the query nodes it stands for
	List<QueryNode> getNodes();
}

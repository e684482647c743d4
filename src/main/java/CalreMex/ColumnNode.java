package CalreMex;

import java.util.ArrayList;
import java.util.List;

// a plan node that computes a column from the nodes of its arguments
public abstract class ColumnNode extends QueryNode implements PlanNode
{
	private final String label;
	private final List<PlanNode> children = new ArrayList<PlanNode>();

	protected ColumnNode(SqlNode expression, String label, QueryNode parent)
	{
		super(parent);
		this.label = label;
		// Only function calls get argument children here; AliasNode adds its expression itself.
		if (expression instanceof SqlFunction)
			for (SqlExpression argument : ((SqlFunction)expression).getArguments())
				addChild(argument, nodeFor(argument));
	}

	// the node of an argument: a column reference, a literal, or a function or alias node
	protected PlanNode
	nodeFor(SqlExpression argument)
	{
		// Column references and literals are tried first. Anything else goes to
		// ExpressionEvaluator, and its failure is rethrown unchecked.
		if (argument instanceof SqlColumn)
			return new ColumnReferenceNode((SqlColumn)argument, this);
		if (argument instanceof Literal)
			return new LiteralNode((Literal)argument, this, null);
		try
		{
			// The catalog goes in as a method reference, so it is read when called, not during
			// construction.
			return ExpressionEvaluator.create(this::getCatalog, argument, null, this);
		}
		catch (Exception e)
		{
			throw new ServiceException(e);
		}
	}

	// the catalog the node resolves columns in: its own context's, else that of the node it sits in
	protected Catalog
	getCatalog()
	{
		// An evaluator answers from its own context, other nodes ask their parent, and a node
		// without a ColumnNode parent gets null.
		if (this instanceof ExpressionEvaluator)
			return ((ExpressionEvaluator)this).getContext().getCatalog();
		return getParent() instanceof ColumnNode ? ((ColumnNode)getParent()).getCatalog() : null;
	}

	protected void
	addChild(SqlNode argument, PlanNode child)
	{
		// Children keep argument order, which CaseNode relies on for its condition/value pairs.
		children.add(child);
	}

	@Override
	public List<PlanNode> getChildren() { return children; }

	public String getLabel() { return label; }

	protected abstract ColumnInfo describe(BindContext context) throws Exception;

	protected abstract EvaluationResult computeValue(RowContext rows, ColumnInfo column) throws Exception;

	protected EvaluationResult computePartialValue(RowContext rows, ColumnInfo column) throws Exception { return computeValue(rows, column); }

	/**
	 * evaluate uses the column that bind described, so bind must run first.
	 */
	public void bind(BindContext context) throws Exception { column = describe(context); }

	public EvaluationResult evaluate(RowContext rows) throws Exception { return computeValue(rows, column); }

	public EvaluationResult evaluatePartial(RowContext rows) throws Exception { return computePartialValue(rows, column); }

	/**
	 * AliasNode reads the expression's first node through this list.
	 */
	public List<QueryNode> getNodes() { return List.of(this); }
}

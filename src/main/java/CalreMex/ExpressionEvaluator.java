/*
 * Builds and evaluates the plan node for a SQL function call. create picks the node class for a
 * parse node, and the constructor adds one child node per argument. describe binds the children
 * and asks the function definition for the result type. buildOutput evaluates the children into an
 * argument array and invokes the implementation through a context that carries that type.
 * ScopedContext lets type resolution find columns among the arguments first, and PlaceholderNode
 * fills the child slot of a call without arguments.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ExpressionEvaluator extends ColumnNode
{
  private final FunctionDefinition definition;
  private int rowLimit = Integer.MAX_VALUE;
  protected String alias;
  private final EvaluationContext context;
  private final FunctionContext wrappedContext;
  
  /**
   * Checks the name in a fixed order: _ROW_NUMBER_ (ignoring case), then names in
   * SpecialFunctionNode.FUNCTION_NAMES, then CASE (ignoring case), and any other function falls to
   * this class. An alias parse node becomes an AliasNode, and any other parse node yields null.
   */
  public static PlanNode create(EngineConnection connection, SqlNode parseTree, DataSession session, QueryNode parentNode)
    throws Exception
  {
    if ((parseTree instanceof SqlFunction))
    {
      SqlFunction function = (SqlFunction)parseTree;
      String functionName = function.getName();
      
      FunctionDefinition definition = FunctionFactory.INSTANCE.lookup(parseTree);
      QueryEvaluationContext ctx = new QueryEvaluationContext(session, connection, null);
      if (TextUtil.equalsIgnoreCase(functionName, "_ROW_NUMBER_"))
        return new RowNumberNode(function, definition, parentNode, ctx);
      if (TextUtil.contains(SpecialFunctionNode.FUNCTION_NAMES, functionName)) {
        return new SpecialFunctionNode(function, functionName, definition, parentNode, ctx);
      }
      if (TextUtil.equalsIgnoreCase(functionName, "CASE"))
        return new CaseNode(function, definition, parentNode, ctx);
      return new ExpressionEvaluator(function, definition, functionName, parentNode, ctx);
    }
    if ((parseTree instanceof SqlAlias))
    {
      SqlAlias alias = (SqlAlias)parseTree;
      return new AliasNode(alias, parentNode, connection);
    }
    return null;
  }
  
  public ExpressionEvaluator(SqlFunction expression, FunctionDefinition definition, String name, QueryNode parentNode, EvaluationContext context)
  {
    super(expression, name, parentNode);
    // A call written without an alias is labelled by its function name, since null and empty
    // aliases both fall back to it.
    this.alias = expression.getAlias();
    if (TextUtil.isNullOrEmpty(this.alias)) {
      this.alias = name;
    }
    this.context = context;
    this.wrappedContext = new ContextWrapper(context);
    this.definition = definition;
    // A function called without arguments still gets one child node.
    if (expression.getArguments().size() == 0) {
      // The placeholder keeps the children list non-empty, but buildOutput skips it, so the
      // function is still invoked with an empty argument array.
      addChild(null, new PlaceholderNode(this));
    }
  }
  
  /**
   * Column form: the alias prefers the column name over the full name. Only the function
   * constructor sets the definition and contexts that describe and buildOutput use.
   */
  public ExpressionEvaluator(SqlColumn parseTree, QueryNode parentNode)
  {
    super(parseTree, parseTree.getName(), parentNode);
    this.alias = parseTree.getColumnName();
    if (TextUtil.isNullOrEmpty(this.alias)) {
      this.alias = parseTree.getName();
    }
    this.definition = null;
    this.context = null;
    this.wrappedContext = null;
  }
  
  /**
   * Children are bound first because the ScopedContext built next searches their nodes for column
   * metadata. The resolved type is stored on wrappedContext so the implementation sees it during
   * buildOutput, and its type name, size, precision and scale fill the returned description, which
   * is named by the alias.
   */
  @Override
  protected ColumnInfo describe(BindContext context)
    throws Exception
  {
    for (PlanNode node : getChildren()) {
      node.bind(context);
    }
    EvaluationContext scopedContext = new ScopedContext(this.context, getChildren());
    
    TypeInfo resultType = this.definition.resolveType(scopedContext);
    this.wrappedContext.setResultType(resultType);
    return new ColumnInfo(-1, "", "", null, null, getLabel(), this.alias, DataTypes.getTypeName(resultType.dataType), 0, resultType.columnSize, resultType.precision, resultType.scale, false, false, false, true, true, false, false, null, null, null);
  }
  
  /**
   * Only the topmost node keeps a limit: a node with a parent hands the value upward, so its own
   * field stays at Integer.MAX_VALUE.
   */
  @Override
  public void setRowLimit(int rowLimit)
  {
    if (getParent() != null) {
      getParent().setRowLimit(rowLimit);
    } else
      this.rowLimit = rowLimit;
  }
  
  @Override
  public int getRowLimit()
  {
    return this.rowLimit;
  }
  
  /**
   * Both evaluation entry points share buildOutput; the flag only decides whether children give
   * full or partial values.
   */
  @Override
  protected EvaluationResult computeValue(RowContext rows, ColumnInfo columns)
    throws Exception
  {
    return buildOutput(rows, columns, false);
  }
  
  @Override
  protected EvaluationResult computePartialValue(RowContext rows, ColumnInfo columns) throws Exception
  {
    return buildOutput(rows, columns, true);
  }
  
  protected EvaluationResult buildOutput(RowContext rows, ColumnInfo columns, boolean partialEvaluation) throws Exception
  {
    // Arguments follow child order with placeholders skipped. For example, children a and b give
    // {value of a, value of b}, and a zero-argument call gives an empty array.
    List<Object> parms = new ArrayList();
    List<PlanNode> children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      PlanNode child = children.get(i);
      if (!(child instanceof PlaceholderNode)) {
        Object argValue = evaluateArg(i, rows, child, partialEvaluation);
        parms.add(argValue);
      }
    }
    // The implementation is fetched from the definition on every evaluation, then called with
    // wrappedContext, which carries the result type set in describe.
    FunctionImplementation function = this.definition.getImplementation(this.context);
    Object newvalue = function.invoke(this.wrappedContext, parms.toArray());
    
    // Results of these functions are converted to the column's type.
    if (((function instanceof CastFunction)) || ((function instanceof ConvertFunction)) || ((function instanceof CoalesceFunction)) || ((function instanceof IfNullFunction)) || ((function instanceof NullIfFunction)) || ((function instanceof IifFunction)) || ((function instanceof ChooseFunction)))
    {
      // The target data type and size come from the column description built by describe.
      newvalue = this.context.getConverter().convert(newvalue, columns.getDataType(), columns.getColumnSize(), null);
    }
    return new ScalarResult(newvalue, columns.getDataType(), getQuery().getOptions());
  }
  
  protected Object evaluateArg(int argIndex, RowContext rows, PlanNode argNode, boolean partialEvaluation)
    throws Exception
  {
    // A child that yields no result object contributes a null argument.
    EvaluationResult output = evaluateChild(argNode, rows, partialEvaluation);
    if (output != null) {
      return output.getValue();
    }
    return null;
  }
  
  protected EvaluationResult evaluateChild(PlanNode child, RowContext rows, boolean partialEvaluation)
    throws Exception
  {
    if (partialEvaluation) {
      return child.evaluatePartial(rows);
    }
    return child.evaluate(rows);
  }
  
  protected EvaluationContext getContext()
  {
    return this.context;
  }
  
  /**
   * Function-facing context that forwards session, settings, both converters and catalog to the
   * wrapped evaluation context. The constructor casts that session to DataSession, so a session of
   * another type throws ClassCastException when the node is built.
   */
  static class ContextWrapper
    extends DefaultFunctionContext
  {
    private final EvaluationContext source;
    
    public ContextWrapper(EvaluationContext source)
    {
      super((DataSession)source.getSession());
      this.source = source;
    }
    
    @Override
    public Session getSession()
    {
      return this.source.getSession();
    }
    
    @Override
    public Settings getSettings() {
      return this.source.getSettings();
    }
    
    @Override
    public ValueConverter getConverter() {
      return this.source.getConverter();
    }
    
    @Override
    public ValueConverter getInputConverter() {
      return this.source.getInputConverter();
    }
    
    @Override
    public Catalog getCatalog() {
      return this.source.getCatalog();
    }
  }
  
  // Resolves column references against the function's argument nodes before the wrapped context.
  class ScopedContext
    extends EvaluationContext
  {
    private final EvaluationContext delegate;
    
    private final List<PlanNode> childNodes;
    
    public ScopedContext(EvaluationContext delegate, List<PlanNode> childNodes)
    {
      this.delegate = delegate;
      this.childNodes = childNodes;
    }
    
    @Override
    public Session getSession()
    {
      return this.delegate.getSession();
    }
    
    @Override
    public ValueConverter getConverter() {
      return this.delegate.getConverter();
    }
    
    @Override
    public ValueConverter getInputConverter() {
      return this.delegate.getInputConverter();
    }
    
    @Override
    public Catalog getCatalog() {
      return this.delegate.getCatalog();
    }
    
    @Override
    public Settings getSettings() {
      return this.delegate.getSettings();
    }
    
    @Override
    public ColumnMetadata resolveColumn(SqlColumn reference)
      throws Exception
    {
      // An unqualified reference passes a null table, which findColumn treats as matching any
      // table. When no argument column matches, the delegate resolves the reference.
      ColumnInfo column = findColumn(this.childNodes, reference.getColumnName(), reference.getTable() == null ? null : reference.getTable().getName());
      return column == null ? this.delegate.resolveColumn(reference) : column;
    }
    
    @Override
    public FunctionImplementation resolveFunction(SqlFunction function) throws Exception
    {
      return this.delegate.resolveFunction(function);
    }
    
    @Override
    public boolean isStrict()
    {
      return strict;
    }
    
    @Override
    public Hashtable<String, Object> getProperties() {
      return this.delegate.getProperties();
    }
    
    /**
     * Searches depth-first and returns the first hit. A node with children is searched through
     * them, and only childless nodes are tested: a visible ColumnReferenceNode matching the name,
     * ignoring case, and the table when one is given. For example, t.price matches a leaf PRICE of
     * table T but not one of table U.
     */
    private ColumnInfo findColumn(List<PlanNode> children, String name, String table)
    {
      for (PlanNode planNode : children)
      {
        for (QueryNode node : planNode.getNodes())
        {
          List<PlanNode> nextChildren = node.getChildren();
          if (nextChildren != null)
          {
            ColumnInfo found = findColumn(nextChildren, name, table);
            if (found != null) {
              return found;
            }
          }
          else if (((node instanceof ColumnReferenceNode)) && (!node.isHidden()) && (TextUtil.equalsIgnoreCase(node.getColumnName(), name)) && ((TextUtil.isNullOrEmpty(table)) || (TextUtil.equalsIgnoreCase(node.getTableName(), table))))
          {
            return node.describeColumn(-1, 0);
          }
        }
      }
      return null;
    }
  }
  
  /**
   * Stands in for the argument of a call without arguments: it binds nothing and evaluates to the
   * shared NULL result. buildOutput recognises it by class and drops it.
   */
  class PlaceholderNode extends LiteralNode {
    public PlaceholderNode(QueryNode parentNode) {
      super(new Literal(LiteralType.NULL, null), parentNode, null);
    }
    
    @Override
    public void bind(BindContext handler) throws Exception
    {}
    
    @Override
    public EvaluationResult evaluate(RowContext rows)
      throws Exception
    {
      return Results.NULL_RESULT;
    }
    
    @Override
    public EvaluationResult evaluatePartial(RowContext rows) throws Exception
    {
      return Results.NULL_RESULT;
    }
    
    /**
     * A copy is a fresh placeholder under the same parent, so copied trees keep the zero-argument
     * shape.
     */
    @Override
    protected ExpressionTreeNode copy()
      throws Exception
    {
      return new PlaceholderNode(getParent());
    }
  }
}

/*
 * Each constructor fills one kind of statement (select, insert, create, drop or invalidate) and
 * leaves the rest null, so callers tell the kind by which getter returns non-null.
 */
package CalreMex;

// a parsed statement: one of its parts is set
public class QueryStatement
{
	/**
	 * The fields are not final, but nothing assigns them after construction, so a statement keeps
	 * the kind it was built with.
	 */
	private TableQuery select;
	private InsertRequest insert;
	private CreateTableRequest create;
	private DropTableRequest drop;
	private InvalidateTableRequest invalidate;

	public QueryStatement(TableQuery select) { this.select = select; }

	public QueryStatement(InsertRequest insert) { this.insert = insert; }

	public QueryStatement(CreateTableRequest create) { this.create = create; }

	public QueryStatement(DropTableRequest drop) { this.drop = drop; }

	public QueryStatement(InvalidateTableRequest invalidate) { this.invalidate = invalidate; }

	public TableQuery getSelect() { return select; }

	public InsertRequest getInsert() { return insert; }

	public CreateTableRequest getCreate() { return create; }

	public DropTableRequest getDrop() { return drop; }

	public InvalidateTableRequest getInvalidate() { return invalidate; }
}

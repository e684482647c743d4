package CalreMex;

// a statement to prepare, already parsed
public class StatementSpec
{
	private final QueryStatement query;

	/**
	 * Holds the parsed query as given.
	 */
	public StatementSpec(QueryStatement query)
	{
		this.query = query;
	}

	public QueryStatement getQuery() { return query; }
}

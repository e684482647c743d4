package CalreMex;

import java.util.Hashtable;

class QueryRewriter
{
	// points the select at the in-memory table its reference names, keyed in lower case
	public static QueryStatement
	rewrite(QueryStatement query, Hashtable tables, Object options)
	{
		TableQuery select = query.getSelect();
		// Lower-cased to match the table keys; a table that is not there leaves the query
		// unchanged.
		String reference = select.getTableReference().toLowerCase();
		if (!tables.containsKey(reference))
			return query;
		return new QueryStatement(new TableQuery(TableName.of(null, null, reference), select.getWhere()));
	}
}

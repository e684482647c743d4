/*
 * Runs a query in a session, given a progress mode and a transaction flag.
 */
package CalreMex;

public interface QueryConnector
{
	QueryResult execute(QuerySession session, int progressMode, boolean inTransaction) throws Exception;
}

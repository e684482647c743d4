/*
 * Contract for starting a transaction in a session and then ending it with commit or rollback;
 * Transactions.run calls commit after the work succeeds and rollback when it throws.
 */
package CalreMex;

public interface TransactionManager
{
	void begin(QuerySession session, TransactionKind kind) throws Exception;

	void commit() throws Exception;

	void rollback() throws Exception;
}

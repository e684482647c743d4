/*
 * Gets a query session's transaction manager by delegating to the session.
 */
package CalreMex;

class SessionSupport
{
	public static TransactionManager getTransactionManager(QuerySession session) { return session.getTransactionManager(); }
}

/*
 * A query session that exposes its transaction manager.
 */
package CalreMex;

public interface QuerySession
{
	TransactionManager getTransactionManager();
}

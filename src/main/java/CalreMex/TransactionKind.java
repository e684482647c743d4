/*
 * The kinds of transaction that TransactionManager.begin accepts; QUERY is the only constant.
 */
package CalreMex;

public enum TransactionKind
{
	QUERY
}

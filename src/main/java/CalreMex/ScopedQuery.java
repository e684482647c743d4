/*
 * Runs a query through the connector inside Transactions.run, using the session's transaction
 * manager. A QUERY transaction is begun inside the callback before the connector executes, and the
 * connector's last argument is the negation of autoCommit.
 */
package CalreMex;

public class ScopedQuery {
    private QuerySession session;
    private QueryConnector connector;
    private boolean autoCommit;

    public ScopedQuery(QueryConnector connector, QuerySession session, boolean autoCommit) {
        this.session = session;
        this.connector = connector;
        this.autoCommit = autoCommit;
    }

    public QueryResult executeWith(int progressMode) throws Exception {
        final TransactionManager transactionManager = SessionSupport.getTransactionManager(session);
        return Transactions.run(transactionManager, () -> {
            transactionManager.begin(session, TransactionKind.QUERY);
            return connector.execute(session, progressMode,
                    !autoCommit
            );
        });
    }
}

/*
 * Drives CachedConnection as an in-memory table store, building CREATE, INSERT, SELECT, DROP and
 * INVALIDATE requests as objects instead of SQL text. Every statement goes through run, which
 * prepares it on the cache and executes it with a name/value parameter list. JUnit makes a new
 * test instance for each test, so each test starts with an empty cache field. The last test swaps
 * in a recording proxy to check that a connection with a delegate forwards its calls.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.jupiter.api.Test;

class CachedConnectionTest
{
	private final CachedConnection cache = new CachedConnection(new SftpConnection(new SftpRequest()), null);
	private static final TableName PEOPLE = TableName.of(null, null, "people");

	private QueryResult run(QueryStatement statement, Object... parameters) throws Exception
	{
		ParameterList list = new ParameterList();
		for (int i = 0; i < parameters.length; i += 2)
			list.add(new ParameterValue((String)parameters[i], parameters[i + 1]));
		return cache.execute(cache.prepareStatement(new StatementSpec(statement)), list, 0);
	}

	private static ParamRef literal(String value)
	{
		return new ParamRef(new SqlValue(value == null ? ValueType.NULL : ValueType.STRING, value));
	}

	private void insert(Expression name, Expression city) throws Exception
	{
		ColumnValueList<ColumnValue> values = new ColumnValueList<ColumnValue>();
		values.add(new ColumnValue("name", name));
		values.add(new ColumnValue("city", city));
		assertEquals(1, run(new QueryStatement(new InsertRequest(PEOPLE, values)), "@p1", "Oslo", "@p2", "Rome").getRowCount());
	}

	private void create(boolean ignoreIfExists) throws Exception
	{
		List<ColumnDefinition> columns = List.of(new ColumnDefinition("name", Types.VARCHAR, 50, 0, false, null),
			new ColumnDefinition("city", Types.VARCHAR, 50, 0, true, null));
		run(new QueryStatement(new CreateTableRequest(PEOPLE, columns, ignoreIfExists)));
	}

	private List<String> select(FilterExpression where, Object... parameters) throws Exception
	{
		// Each row is read as its first two columns joined by "/", and a null value prints as
		// "null".
		QueryResult result = run(new QueryStatement(new TableQuery(PEOPLE, where)), parameters);
		List<String> rows = new ArrayList<String>();
		while (result.next())
			rows.add(result.getValue(0) + "/" + result.getValue(1));
		return rows;
	}

	/**
	 * Leaves three rows in insertion order: Ann/Oslo from literals, Oslo/Rome from the bound
	 * parameters, and Cy/null from a null literal.
	 */
	private void fill() throws Exception
	{
		create(false);
		insert(literal("Ann"), literal("Oslo"));
		insert(new ParamRef("@p1"), new ParamRef("@p2"));
		insert(literal("Cy"), literal(null));
	}

	@Test
	void createsTablesOnce() throws Exception
	{
		create(false);
		// Creating the table a second time without the ignore flag must fail with this message,
		// while the call with the flag set succeeds silently.
		assertEquals("The table [people] already exists.", assertThrows(SQLException.class, () -> create(false)).getMessage());
		create(true);
		// The new table holds no rows yet, so the listing is empty; after fill the later test sees
		// 3.
		assertEquals(0, cache.listTables(PEOPLE).length);
		run(new QueryStatement(new DropTableRequest(PEOPLE)));
		assertNull(cache.getCachedTable(PEOPLE));
	}

	@Test
	void insertsLiteralsAndParameters() throws Exception
	{
		fill();
		assertEquals(List.of("Ann/Oslo", "Oslo/Rome", "Cy/null"), select(null));
		SQLException e = assertThrows(SQLException.class, () -> {
			ColumnValueList<ColumnValue> values = new ColumnValueList<ColumnValue>();
			values.add(new ColumnValue("name", new ParamRef("@x")));
			values.add(new ColumnValue("city", new ParamRef("@y")));
			run(new QueryStatement(new InsertRequest(PEOPLE, values)), "@x", "one");
		});
		// The second parameter was never supplied, so binding fails and the error names it.
		assertEquals("Unable to bind the parameter: @y.", e.getMessage());
	}

	@Test
	void selectsWithFilters() throws Exception
	{
		fill();
		// "ANN" must match the stored "Ann", and later "rome" matches "Rome", so these comparisons
		// ignore case.
		ComparisonExpression ann = new ComparisonExpression(null, "name", literal("ANN"));
		ComparisonExpression rome = new ComparisonExpression(null, "city", new ParamRef("@city"));
		assertEquals(List.of("Ann/Oslo"), select(ann));
		assertEquals(List.of("Ann/Oslo", "Oslo/Rome"), select(new BinaryExpression(LogicalOp.Or, ann, rome), "@city", "rome"));
		// No row has both name Ann and city Rome, so AND gives no rows, while OR gives the union
		// in table order.
		assertEquals(List.of(), select(new BinaryExpression(LogicalOp.And, ann, rome), "@city", "rome"));
		// Comparing a column to another column is refused rather than evaluated.
		SQLException e = assertThrows(SQLException.class, () -> select(new ComparisonExpression(null, "name", new ColumnRef("city"))));
		assertEquals("This query expression is not supported.", e.getMessage());
		// Querying a table that was never created returns an empty result instead of an error.
		assertFalse(run(new QueryStatement(new TableQuery(TableName.of(null, null, "never"), null))).next());
	}

	@Test
	void dropsInvalidatesListsAndClears() throws Exception
	{
		fill();
		run(new QueryStatement(new InvalidateTableRequest(PEOPLE)));
		// An invalidated table stays cached and is only flagged, so its rows can still be listed
		// and read.
		assertTrue(cache.getCachedTable(PEOPLE).isInvalid());
		assertEquals(3, cache.listTables(PEOPLE).length);
		// The bracketed name "[people]" resolves to the same table, and row 0 is the first one
		// inserted.
		assertEquals("Oslo", cache.getRows(null, null, "[people]", null)[0].getValue("city"));
		run(new QueryStatement(new DropTableRequest(PEOPLE)));
		assertNull(cache.getCachedTable(PEOPLE));
		fill();
		cache.clearCache();
		// After clearCache the rows are gone, so reading the table yields an empty array.
		assertEquals(0, cache.getRows(null, null, "people", null).length);
	}

	@Test
	void insertsIntoNewTablesWhileAnotherThreadQueries() throws Exception
	{
		ColumnValueList<ColumnValue> values = new ColumnValueList<ColumnValue>();
		values.add(new ColumnValue("name", literal("Dee")));
		// A copy-on-write list is used because the query thread adds to it while the main thread
		// later reads it.
		List<Exception> failures = new CopyOnWriteArrayList<Exception>();
		CountDownLatch inserted = new CountDownLatch(1);
		Thread queries = new Thread(() -> {
			try
			{
				// The query thread loops while the latch is still up; countDown ends the loop and
				// join waits for it before failures are checked.
				while (inserted.getCount() > 0)
					run(new QueryStatement(new TableQuery(TableName.of(null, null, "never"), null)));
			}
			catch (Exception e)
			{
				failures.add(e);
			}
		});
		queries.start();
		for (int i = 0; i < 3000; i++)
			run(new QueryStatement(new InsertRequest(TableName.of(null, null, "t" + i), values)));
		inserted.countDown();
		queries.join();
		assertEquals(List.of(), failures);
	}

	@Test
	void passesCallsToTheDelegate() throws Exception
	{
		List<String> calls = new ArrayList<String>();
		StatementHandle handle = () -> null;
		// The proxy logs every method name it receives and answers with the fixed handle for
		// prepareStatement, false for boolean methods and null otherwise.
		DataConnection delegate = (DataConnection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataConnection.class },
			(proxy, method, args) -> {
				calls.add(method.getName());
				return method.getName().equals("prepareStatement") ? handle : method.getReturnType() == boolean.class ? false : null;
			});
		CachedConnection withDelegate = new CachedConnection(new SftpConnection(new SftpRequest()), delegate);
		withDelegate.getSchemas();
		withDelegate.getCatalogs(null);
		withDelegate.getTables(null, null, "%", null);
		withDelegate.getColumns(null, null, "t", 0);
		withDelegate.getKeys(null, null, "t");
		withDelegate.getIndexes(null, null, "t");
		withDelegate.getProcedures(null, null, "%");
		withDelegate.getFunctions(null, null, null);
		withDelegate.beginTransaction();
		withDelegate.commitTransaction();
		withDelegate.rollbackTransaction();
		withDelegate.setTimeout(5);
		assertSame(handle, withDelegate.prepareStatement(new StatementSpec(null)));
		withDelegate.disconnect(false);
		// Each call must reach the delegate exactly once and in the same order it was made.
		assertEquals(List.of("getSchemas", "getCatalogs", "getTables", "getColumns", "getKeys", "getIndexes", "getProcedures", "getFunctions",
			"beginTransaction", "commitTransaction", "rollbackTransaction", "setTimeout", "prepareStatement", "disconnect"), calls);

		// Without a delegate the cache answers these metadata calls with empty arrays and prepares
		// its own SessionStatement.
		assertEquals(0, cache.getSchemas().length + cache.getTables(null, null, "%", null).length + cache.getKeys(null, null, "t").length);
		assertTrue(cache.prepareStatement(new StatementSpec(null)) instanceof SessionStatement);
	}
}

/*
 * Tests the query-node classes against dynamic-proxy stubs of their collaborator interfaces. Each
 * stub answers the method names in its map, records every non-Object call in calls, and returns
 * false or null otherwise. The helper, context and filter stubs are shared fixtures. Their lambdas
 * read whereInFilter and request when they are called, so a test steers them by assigning those
 * fields. The tests cover the node accept/build/readiness cycle, partition execution, result-query
 * compilation, merging of partial results, and transactions around a scoped query.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class QueryNodesTest
{
	/**
	 * Call names in call order from all stubs. JUnit creates a new instance for each test, so the
	 * list starts empty in every test.
	 */
	private final List<String> calls = new ArrayList<String>();

	// an implementation of the interface that answers each named method by its function, and records the call
	@SuppressWarnings("unchecked")
	private <T> T stub(Class<T> type, Map<String, Function<Object[], Object>> answers)
	{
		return (T)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			// Object methods are answered here and are not recorded. equals is identity-based and
			// hashCode is the identity hash, so stubs work as Hashtable keys, and toString gives
			// the interface name.
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			calls.add(method.getName());
			Function<Object[], Object> answer = answers.get(method.getName());
			// Unmapped boolean methods return false, because returning null from a proxy for a
			// primitive boolean would throw a NullPointerException.
			return answer != null ? answer.apply(args) : method.getReturnType() == boolean.class ? false : null;
		});
	}

	/**
	 * Read inside the filter's contains lambda each time it is called, so flipping it changes what
	 * the filter reports.
	 */
	private boolean whereInFilter;
	/**
	 * Returned by context.resolve("request"), and null for any other key.
	 */
	private Object request;
	private final CompiledNode executed = new CompiledNode(false, "executed", null, null, 0);
	/**
	 * A one-element array lets the execute lambda store its arguments, which a local variable
	 * captured by a lambda could not do.
	 */
	private final Object[][] executeArgs = new Object[1][];
	/**
	 * supports always answers true and getClause answers "WHERE". execute captures its arguments
	 * into executeArgs and returns executed.
	 */
	private final QueryHelper helper = stub(QueryHelper.class, Map.of("supports", a -> true, "getClause", a -> "WHERE", "getRequestKey", a -> "request",
		"getColumns", a -> new ColumnInfo[0], "execute", a -> { executeArgs[0] = a; return executed; }));
	private final QueryContext context = stub(QueryContext.class, Map.of("getHelper", a -> helper, "getPartitionId", a -> "p1",
		"resolve", a -> "request".equals(a[0]) ? request : null));
	private final CompiledNode filtered = new CompiledNode(true, "filtered", null, null, 0);
	private final CacheEntry entry = stub(CacheEntry.class, Map.of());
	/**
	 * contains is true only while whereInFilter is set and the clause asked about is "WHERE", the
	 * value the helper's getClause returns.
	 */
	private final QueryFilter filter = stub(QueryFilter.class, Map.of("contains", a -> whereInFilter && "WHERE".equals(a[0]),
		"buildResult", a -> filtered, "createCacheEntry", a -> entry));
	/**
	 * Each test gets a new instance, so flags set on options in one test do not leak into another.
	 */
	private final QueryOptions options = new QueryOptions();

	@Test
	void processBuildsWhatTheNodeAccepts() throws Exception
	{
		// An array cell so the anonymous subclass's accepts can be switched between calls.
		boolean[] accept = { false };
		CompiledNode built = new CompiledNode(false, "built", null, null, 0);
		AbstractQueryNode node = new AbstractQueryNode(filter, TableName.of(null, null, "t"), options, context, true, false)
		{
			protected boolean accepts(QueryInput last, boolean coversOrder) { return accept[0]; }

			protected CompiledNode build(QueryInput last, QueryInput lastq, boolean coversRest, boolean coversOrder) { return built; }
		};
		// Before any processing the cached result is true.
		assertEquals(true, node.getCachedResult());
		assertNull(node.process(null, null));
		accept[0] = true;
		whereInFilter = true;
		// The node now accepts, but the filter already holds the WHERE clause, so process yields
		// nothing and the node is not ready.
		assertNull(node.process(null, null));
		assertFalse(node.isReady());
		whereInFilter = false;
		// Once the filter no longer contains the clause, process returns what build produced,
		// marks the node ready, and clears the cached result to null.
		assertSame(built, node.process(null, null));
		assertTrue(node.isReady());
		assertNull(node.getCachedResult());
		// disable turns the cached result to false.
		node.disable();
		assertEquals(false, node.getCachedResult());
	}

	@Test
	void keyNodeExecutesItsPartition() throws Exception
	{
		options.collectPartitions = true;
		KeyQueryNode node = new KeyQueryNode(filter, TableName.of(null, null, "t"), options, context, true, true);
		QueryContext other = stub(QueryContext.class, Map.of("getPartitionId", a -> "p2"));
		PartitionKey key = stub(PartitionKey.class, Map.of());
		KeyRow row = stub(KeyRow.class, Map.of("getSource", a -> context, "getPartitionKey", a -> key));
		// A row is accepted when its source is this node's context; a source with a different
		// partition id ("p2" vs "p1") is refused.
		assertTrue(node.accepts(row, false));
		assertFalse(node.accepts(stub(KeyRow.class, Map.of("getSource", a -> other)), false));

		List<Object> ids = new ArrayList<Object>(List.of("i1"));
		List<Object> groups = List.of((Object)new QueryBlock[0]);
		PartitionedRow inner = stub(PartitionedRow.class, Map.of("getPartitions", a -> groups, "getPartitionIds", a -> ids));
		request = stub(PartitionRequest.class, Map.of("isEnabled", a -> true));
		// build passes, through helper.execute, the context, the resolved request, the row's
		// partition key array, the row as a block array and the inner row's groups at index 5.
		assertSame(executed, node.build(row, inner, false, false));
		assertSame(context, executeArgs[0][0]);
		assertSame(request, executeArgs[0][1]);
		assertSame(key, ((PartitionKey[])executeArgs[0][2])[0]);
		assertSame(row, ((QueryBlock[])executeArgs[0][3])[0]);
		assertSame(groups, executeArgs[0][5]);

		// There are three refusals: a null request, a request whose isEnabled falls back to false,
		// and an enabled request with an empty id list.
		for (Object refused : new Object[] { null, stub(PartitionRequest.class, Map.of()), "no ids" })
		{
			// The "no ids" marker stands for an enabled request together with a cleared id list;
			// the other two keep one id.
			request = refused instanceof String ? stub(PartitionRequest.class, Map.of("isEnabled", a -> true)) : refused;
			ids.clear();
			if (!(refused instanceof String))
				ids.add("i1");
			// A new node for each case keeps any state from an earlier build out of the result.
			KeyQueryNode fresh = new KeyQueryNode(filter, TableName.of(null, null, "t"), options, context, true, true);
			assertNull(fresh.build(row, inner, false, false));
			// only "no ids" disables the node and clears its keys and groups
			boolean disabled = refused instanceof String;
			assertEquals(disabled ? false : null, fresh.getCachedResult());
			assertEquals(disabled, fresh.getKeys() == null);
			assertEquals(disabled, fresh.getGroups() == null);
		}
	}

	@Test
	void resultNodeCompilesItsQuery() throws Exception
	{
		// With deferred set, accepts refuses when coversOrder is true and records an "add" call on
		// one of the stubs; with coversOrder false it accepts.
		options.deferred = true;
		ResultQueryNode node = new ResultQueryNode(filter, TableName.of(null, null, "t"), options, context, false, true);
		assertFalse(node.accepts(null, true));
		assertTrue(calls.contains("add"));
		assertTrue(node.accepts(null, false));

		// RowValue is used as a functional interface here: one yields 1 and text yields "a".
		RowValue one = () -> 1, text = () -> "a";
		List<Object> keyRows = new ArrayList<Object>();
		keyRows.add(new RowValue[] { one, text });
		GroupQuery query = stub(GroupQuery.class, Map.of("getKeyRows", a -> keyRows, "getBlockRows", a -> List.of((Object)new QueryBlock[0])));
		ResultSource source = stub(ResultSource.class, Map.of("getExpression", a -> "WHERE x = 1", "getCacheValues", a -> List.of(1)));
		options.cacheEnabled = true;
		ResultQueryNode cached = new ResultQueryNode(filter, TableName.of(null, null, "t"), options, context, false, true);
		CompiledNode compiled = cached.build(query, source, true, false);
		// The key row renders as "(1, 'a')", with the string quoted, followed by the source
		// expression.
		assertEquals("(1, 'a') WHERE x = 1", compiled.expression);
		assertSame(entry, compiled.cacheEntry);
		assertEquals(List.of(Integer.class), cached.getKeyTypes());

		// With filterTree set and coversOrder true, build returns the filter's buildResult and
		// brackets getFilterValues with lock and unlock.
		options.filterTree = true;
		calls.clear();
		assertSame(filtered, new ResultQueryNode(filter, TableName.of(null, null, "t"), options, context, false, true).build(query, source, true, true));
		assertTrue(calls.containsAll(List.of("lock", "getFilterValues", "unlock")));

		// With no key rows, the expression becomes "FALSE" and no cache entry is attached.
		keyRows.clear();
		CompiledNode none = cached.build(query, source, true, false);
		assertEquals("FALSE", none.expression);
		assertNull(none.cacheEntry);
	}

	/**
	 * Builds a PartialResult stub whose single source maps to an ArrayList holding one item, so
	 * the list stays mutable.
	 */
	private PartialResult result(ResultStatus status, ResultSource source, Object item)
	{
		Hashtable<ResultSource, List<Object>> sources = new Hashtable<ResultSource, List<Object>>();
		sources.put(source, new ArrayList<Object>(List.of(item)));
		return stub(PartialResult.class, Map.of("getStatus", a -> status, "getSources", a -> sources));
	}

	@Test
	void mergesResults()
	{
		ResultSource source = stub(ResultSource.class, Map.of());
		PartialResult none = result(ResultStatus.None, source, "n"), partial = result(ResultStatus.Partial, source, "p");
		PartialResult complete = result(ResultStatus.Complete, source, "c");
		// None followed by Complete, with the first flag set, gives Partial; in the reverse order,
		// with the flag clear, it gives None.
		assertEquals(ResultStatus.Partial, new MergedResult(none, complete, true, false).getStatus());
		assertEquals(ResultStatus.None, new MergedResult(complete, none, false, false).getStatus());
		MergedResult pending = new MergedResult(partial, complete, true, false);
		assertEquals(ResultStatus.Partial, pending.getStatus());
		// Items from both inputs are joined in order, first then second, under the shared source.
		assertEquals(List.of("p", "c"), pending.getSources().get(source));
		PartialResult done = stub(PartialResult.class, Map.of("getStatus", a -> ResultStatus.Partial, "getSources", a -> new Hashtable<ResultSource, List<Object>>()));
		// A Partial input that has no sources, merged with a Complete one, becomes Complete.
		assertEquals(ResultStatus.Complete, new MergedResult(done, complete, true, false).getStatus());
		// With the fourth flag set, even two Complete inputs merge to None.
		assertEquals(ResultStatus.None, new MergedResult(complete, complete, true, true).getStatus());
		MergedResult merged = new MergedResult(partial, partial, false, false);
		assertEquals(ResultStatus.Partial, merged.getStatus());
		assertEquals(List.of("p", "p"), merged.getSources().get(source));
	}

	@Test
	void scopedQueryRunsInATransaction() throws Exception
	{
		// The manager stub has no answers, so its begin, commit and rollback calls only show up in
		// calls.
		TransactionManager manager = stub(TransactionManager.class, Map.of());
		QuerySession session = () -> manager;
		QueryResult result = new ResultBuilder(null, null).setRowCount(2).build();
		// On success the transaction runs begin then commit, and the query's result is returned
		// unchanged.
		assertSame(result, new ScopedQuery((s, mode, inTransaction) -> result, session, true).executeWith(0));
		assertEquals(List.of("begin", "commit"), calls);
		calls.clear();
		Exception failure = new Exception("failed");
		// On failure the transaction runs begin then rollback, and the same exception object
		// propagates.
		assertSame(failure, assertThrows(Exception.class, () -> new ScopedQuery((s, mode, inTransaction) -> { throw failure; }, session, false).executeWith(0)));
		assertEquals(List.of("begin", "rollback"), calls);
	}
}

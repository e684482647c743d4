/*
 * Tests how ExpressionEvaluator.create turns parsed function calls, columns and aliases into plan
 * nodes, and how those nodes bind and evaluate. The shared catalog defines table t with x as
 * VARCHAR and y as DOUBLE, which column references fall back to when the bind context lacks them.
 * Helpers build literals, calls and row maps, and every node is bound before it is evaluated
 * against a RowContext. Further tests cover PowerFunction's result type and column choice, and
 * ConstantRowCursor loading one row from a ValueMap.
 */
package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ExpressionEvaluatorTest
{
	private static final Catalog CATALOG = new Catalog();
	private static final EngineConnection CONNECTION = () -> CATALOG;

	static
	{
		CATALOG.add(column("x", Types.VARCHAR));
		CATALOG.add(column("y", Types.DOUBLE));
	}

	private static ColumnInfo column(String name, int type)
	{
		return column("t", name, type);
	}

	private static ColumnInfo column(String table, String name, int type)
	{
		return ColumnMetadataFactory.create(null, null, table, name, type, 0, 0, 0, false, "true", "", "", null, false, "false", false);
	}

	/**
	 * The Java class picks the literal type: Integer gives INTEGER, Boolean BOOLEAN, String
	 * STRING, null NULL, and any other number such as a Double gives DECIMAL.
	 */
	private static Literal lit(Object value)
	{
		LiteralType type = value == null ? LiteralType.NULL : value instanceof String ? LiteralType.STRING
			: value instanceof Boolean ? LiteralType.BOOLEAN : value instanceof Integer ? LiteralType.INTEGER : LiteralType.DECIMAL;
		return new Literal(type, value);
	}

	/**
	 * POWER needs its own PowerFunction class; any other name becomes a generic SqlFunction.
	 */
	private static SqlFunction call(String name, SqlExpression... args)
	{
		List<SqlExpression> list = List.of(args);
		return name.equals("POWER") ? new PowerFunction(null, list) : new SqlFunction(null, name, list);
	}

	private static PlanNode create(SqlNode tree, QueryNode parent) throws Exception
	{
		return ExpressionEvaluator.create(CONNECTION, tree, new DataSession(), parent);
	}

	private static Object value(PlanNode node, Object... row) throws Exception
	{
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < row.length; i += 2)
			values.put((String)row[i], row[i + 1]);
		// Row values are given as alternating column name and value arguments.
		return node.evaluate(new RowContext(values)).getValue();
	}

	/**
	 * Binds with an empty context and evaluates against an empty row, so only literal arguments
	 * give meaningful results.
	 */
	private static Object eval(SqlFunction function) throws Exception
	{
		PlanNode node = create(function, null);
		node.bind(new BindContext());
		return value(node);
	}

	@Test
	void evaluatesFunctionCalls() throws Exception
	{
		SqlFunction power = call("POWER", lit(2), lit(10));
		power.setAlias("p");
		ExpressionEvaluator node = (ExpressionEvaluator)create(power, null);
		node.bind(new BindContext());
		// The described column keeps the function name as its name, the alias set above, and
		// INTEGER because both arguments are Integers, so 2^10 gives the Integer 1024.
		ColumnInfo described = node.describeColumn(-1, 0);
		assertEquals("POWER", described.name);
		assertEquals("p", described.alias);
		assertEquals("INTEGER", described.typeName);
		assertEquals(1024, value(node));

		assertEquals("x", eval(call("COALESCE", lit(null), lit("x"))));
		assertEquals(12, eval(call("CAST", lit("12"), lit("INTEGER"))));
		assertEquals(3.5, eval(call("CONVERT", lit("3.5"), lit("DOUBLE"))));
		assertEquals(5, eval(call("IFNULL", lit(null), lit(5))));
		// The Integer 3 and the Double 3.0 count as equal, so NULLIF returns null; with 4 it
		// returns the first argument.
		assertNull(eval(call("NULLIF", lit(3), lit(3.0))));
		assertEquals(3, eval(call("NULLIF", lit(3), lit(4))));
		assertEquals("b", eval(call("IIF", lit(false), lit("a"), lit("b"))));
		// CHOOSE counts from 1, so index 2 picks "b".
		assertEquals("b", eval(call("CHOOSE", lit(2), lit("a"), lit("b"))));
		// An unknown function name fails when the node is created, before bind.
		assertEquals("Unknown function: NOPE.", assertThrows(SQLException.class, () -> create(call("NOPE"), null)).getMessage());
	}

	@Test
	void resolvesColumnsFromArgumentsFirst() throws Exception
	{
		PlanNode node = create(call("COALESCE", new SqlColumn(null, "x"), lit(0)), null);
		// A column x in the bind context overrides the catalog's VARCHAR x, so the result is
		// INTEGER and the string "7" is converted to 7; with no x in the row the fallback 0 is
		// returned.
		node.bind(new BindContext(column("x", Types.INTEGER)));
		assertEquals(Types.INTEGER, ((QueryNode)node).describeColumn(-1, 0).getDataType());
		assertEquals(7, value(node, "x", "7"));
		assertEquals(0, value(node));

		PlanNode outer = create(call("COALESCE", new SqlColumn(null, "y"), lit(0)), null);
		outer.bind(new BindContext());
		// Without x in the bind context, y resolves from the catalog as DOUBLE, so the Integer 2
		// in the row comes back as 2.0, also when nested or aliased.
		assertEquals(Types.DOUBLE, ((QueryNode)outer).describeColumn(-1, 0).getDataType());
		assertEquals(2.0, value(outer, "y", 2));
		PlanNode nested = create(call("COALESCE", call("COALESCE", new SqlColumn(null, "y"), lit(0)), lit(1)), null);
		nested.bind(new BindContext());
		assertEquals(2.0, value(nested, "y", 2));
		PlanNode alias = create(new SqlAlias(call("COALESCE", new SqlColumn(null, "y"), lit(0)), "a"), null);
		alias.bind(new BindContext());
		assertEquals(Types.DOUBLE, ((QueryNode)alias).describeColumn(-1, 0).getDataType());

		ExpressionEvaluator empty = (ExpressionEvaluator)create(call("COALESCE"), null);
		// COALESCE with no arguments still gets one child node and evaluates to null.
		assertEquals(1, empty.getChildren().size());
		empty.bind(new BindContext());
		assertNull(value(empty));
	}

	@Test
	void createsTheNodeForTheExpression() throws Exception
	{
		SqlColumn flag = new SqlColumn(null, "flag");
		// CASE reads its arguments as condition/result pairs followed by an else value: false
		// skips "a", flag selects "b", and otherwise "c" is returned.
		PlanNode cases = create(call("CASE", lit(false), lit("a"), flag, lit("b"), lit("c")), null);
		assertTrue(cases instanceof CaseNode);
		cases.bind(new BindContext(column("flag", Types.BOOLEAN)));
		assertEquals("b", value(cases, "flag", true));
		assertEquals("c", value(cases, "flag", false));

		PlanNode rows = create(call("_ROW_NUMBER_"), null);
		assertTrue(rows instanceof RowNumberNode);
		rows.bind(new BindContext());
		// The same row-number node counts 1, 2, 3 across successive evaluations.
		assertEquals(List.of(1, 2, 3), List.of(value(rows), value(rows), value(rows)));

		// Only the chosen branch is evaluated: the CAST of "not a number" would fail, but the true
		// condition picks "a" first.
		PlanNode iif = create(call("IIF", lit(true), lit("a"), call("CAST", lit("not a number"), lit("INTEGER"))), null);
		assertTrue(iif instanceof SpecialFunctionNode);
		iif.bind(new BindContext());
		assertEquals("a", value(iif));

		PlanNode alias = create(new SqlAlias(call("POWER", lit(3), lit(2)), "nine"), null);
		assertTrue(alias instanceof AliasNode);
		alias.bind(new BindContext());
		assertEquals("nine", ((QueryNode)alias).describeColumn(-1, 0).alias);
		assertEquals(9, value(alias));

		ExpressionEvaluator parent = (ExpressionEvaluator)create(call("COALESCE", lit(1)), null);
		ExpressionEvaluator child = (ExpressionEvaluator)create(call("COALESCE", lit(2)), parent);
		// A child created with a parent passes its row limit up, so the parent reports 10.
		child.setRowLimit(10);
		assertEquals(10, parent.getRowLimit());
	}

	@Test
	void powerTakesTheTypeOfItsFirstArgument() throws Exception
	{
		EvaluationContext context = new QueryEvaluationContext(new DataSession(), CONNECTION, null);
		// The result type follows the first argument: Integer 2 gives Integer 1024, while 2.0
		// gives the Double 1024.0.
		assertEquals(1024, new PowerFunction(null, List.of(lit(2), lit(10))).evaluate(context, null));
		assertEquals(1024.0, new PowerFunction(null, List.of(lit(2.0), lit(10))).evaluate(context, null));
		SQLException e = assertThrows(SQLException.class, () -> new PowerFunction(null, new ArrayList<SqlExpression>()).evaluate(context, null));
		assertEquals("Invalid POWER expression.", e.getMessage());

		// a column of the same name in two joined tables
		ColumnInfo[] columns = { column("u", "y", Types.DOUBLE), column("y", Types.DOUBLE) };
		// The proxy cursor returns the columns array for getColumns and 2.0 plus the index for any
		// value read, so index 0 reads 2.0 and index 1 reads 3.0.
		RowCursor row = (RowCursor)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RowCursor.class },
			(proxy, method, args) -> method.getName().equals("getColumns") ? columns : 2.0 + (Integer)args[0]);
		// The qualified t.y matches index 1, so 3.0 squared gives 9.0; the unqualified y takes the
		// first match, index 0, so 2.0 squared gives 4.0.
		assertEquals(9.0, new PowerFunction(null, List.of(new SqlColumn(TableName.of(null, null, "t"), "y"), lit(2))).evaluate(context, row));
		assertEquals(4.0, new PowerFunction(null, List.of(new SqlColumn(null, "y"), lit(2))).evaluate(context, row));
	}

	@Test
	void constantRowCursorLoadsARow() throws Exception
	{
		ColumnInfo[] columns = { column("a", Types.VARCHAR), column("b", Types.VARCHAR) };
		ValueMap map = new ValueMap();
		ColumnKey value = KeyFactory.create(true, "", null, new int[] { 1 }, new int[] { 1 });
		SqlValue one = new SqlValue(ValueType.STRING, "one");
		value.add(one);
		// The key is built for the upper-case column name "A", yet the cursor's column a must
		// still find the value, so the lookup ignores case.
		map.put(ConstantRowCursor.createColumnKey(new ColumnValue("A", Types.VARCHAR, false)), value);
		for (boolean useDefaults : new boolean[] { true, false })
		{
			ConstantRowCursor cursor = new ConstantRowCursor(columns, List.of("a", "b"), useDefaults);
			cursor.loadRow(new SqlValue(ValueType.NULL, null, map));
			// Loading gives exactly one row.
			assertTrue(cursor.next());
			assertFalse(cursor.next());
			assertSame(one, cursor.getValue(0));
			// Column b has no value in the map, so it reads as DEFAULT when defaults are on and as
			// NULL when they are off.
			assertSame(useDefaults ? SqlValues.DEFAULT : SqlValues.NULL, cursor.getValue(1));
			// Seeking to -1 rewinds to before the first row, so next succeeds again.
			assertTrue(cursor.seek(-1));
			assertTrue(cursor.next());
		}
	}
}

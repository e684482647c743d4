/*
 * A shared result holding SQL NULL, typed as java.sql.Types.NULL.
 */
package CalreMex;

class Results
{
	public static final EvaluationResult NULL_RESULT = new ScalarResult(null, java.sql.Types.NULL, null);
}

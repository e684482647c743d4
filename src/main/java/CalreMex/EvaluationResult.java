/*
 * The value an evaluated plan node hands back.
 */
package CalreMex;

public interface EvaluationResult
{
	Object getValue();
}

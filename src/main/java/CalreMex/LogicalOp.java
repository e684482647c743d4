/*
 * The two ways conditions can be combined: And or Or.
 */
package CalreMex;

public enum LogicalOp
{
	And, Or
}

/*
 * Clause kinds; Where is the only constant.
 */
package CalreMex;

public enum ClauseType
{
	Where
}

/*
 * Kinds of SqlValue; the tests build NULL for a null literal and STRING for text.
 */
package CalreMex;

public enum ValueType
{
	NULL, STRING, NUMBER, BOOLEAN, DATE, DEFAULT
}

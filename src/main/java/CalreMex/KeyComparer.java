/*
 * Compares keys with Objects.equals: two nulls are equal, one null is not.
 */
package CalreMex;

class KeyComparer
{
	public static boolean equal(Object a, Object b) { return java.util.Objects.equals(a, b); }
}

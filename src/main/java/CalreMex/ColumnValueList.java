/*
 * Generic ArrayList subtype that adds no members.
 */
package CalreMex;

import java.util.ArrayList;

public class ColumnValueList<T> extends ArrayList<T>
{
}

package CalreMex;

import java.util.List;

// a query of grouped key rows
public interface GroupQuery extends QueryInput
{
	/**
	 * Returns a raw List; callers cast its elements.
	 */
	List getKeyRows(GroupKey key, boolean create);

	List getBlockRows(GroupKey key, boolean create);
}

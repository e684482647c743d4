package CalreMex;

import java.util.List;

// the source of a result: its filter values, expression and cache values, read under its lock
public interface ResultSource extends QueryInput
{
	/**
	 * Call before the reads below, and unlock after them.
	 */
	void lock();

	void unlock();

	List getFilterValues(boolean withValues);

	String getExpression(boolean withValues);

	List<Object> getCacheValues(boolean withValues);
}

package CalreMex;

import java.util.Hashtable;
import java.util.List;

// a result that may hold only part of the rows, with the sources they came from
public interface PartialResult
{
	ResultStatus getStatus();

	List<Object> getItems();

	/**
	 * The items, grouped by the source they came from.
	 */
	Hashtable<ResultSource, List<Object>> getSources();

	Hashtable<Object, Object> getAttributes();
}

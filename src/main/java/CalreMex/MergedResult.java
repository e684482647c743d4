/*
 * Combines two partial results into one status and one merged source map. The status follows the
 * right side, except that forceNoResults gives None, a None on either side gives Partial if
 * partial results are allowed and None otherwise, and Complete on the right with Partial on the
 * left gives Partial unless the left has no sources. Sources from both sides are copied only when
 * the final status is Partial; getItems returns null and attributes start empty.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

//------------------------------------------------------------------------------
class MergedResult implements PartialResult
{
	private Hashtable<Object, Object>
								attributes = new Hashtable<Object, Object>();
	private Hashtable<ResultSource, List<Object>>
								entries = new Hashtable<ResultSource, List<Object>>();
	private ResultStatus				state = ResultStatus.Complete;
	private boolean				allowPartialResults;
	private boolean				forceNoResults;

	MergedResult(
			PartialResult		left,
			PartialResult		right,
			boolean                allowPartialResults,
			boolean                forceNoResults )
	{
		this.allowPartialResults = allowPartialResults;
		this.forceNoResults = forceNoResults;

		merge(left, right);
	}

	private void
	merge(
			PartialResult		left,
			PartialResult		right)
	{
		if (forceNoResults){

			state = ResultStatus.None;

			return;
		}

		ResultStatus	ls = left.getStatus();
		ResultStatus	rs = right.getStatus();

		// For example, left Complete and right Partial keep Partial, and both sides' sources are
		// then merged.
		state = rs;

		// If either part has no result, the merge is partial or none
		if ( (ls == ResultStatus.None) || (rs == ResultStatus.None) ){

			// With both sides None and partial results allowed, the merge still reports Partial.
			state = allowPartialResults?ResultStatus.Partial:ResultStatus.None;

		}else if ( (rs == ResultStatus.Complete) && (ls == ResultStatus.Partial) ){

			// Do we have any sources yet?
			state = ResultStatus.Partial;
			if ( left.getSources() == null || left.getSources().size() == 0 ){

				state = ResultStatus.Complete;
			}
		}

		// Only merge sources if we have a partial result
		if (state == ResultStatus.Partial){
			mergeEntries(left.getSources());
			mergeEntries(right.getSources());
		}
	}

	private void
	mergeEntries(
			Hashtable<ResultSource, List<Object>> mergeList )
	{
		if ( mergeList == null ){
			return;
		}
		// Lists for a source present on both sides are appended, left entries first, so repeated
		// entries appear twice.
		for( ResultSource source : mergeList.keySet() ){

			List			old_list = entries.containsKey( source ) ? entries.get( source ) : null;

			List<Object>	new_list = old_list == null ? new ArrayList<Object>() : old_list;

			List<Object>	add_list = mergeList.get( source );

			if ( add_list != null ){

				for ( Object key: add_list ){

					new_list.add( key );
				}
			}

			entries.put( source, new_list );
		}
	}

	@Override
	public ResultStatus
	getStatus()
	{
		return state;
	}

	@Override
	public List<Object>
	getItems()
	{
		return(null);
	}

	@Override
	public Hashtable<ResultSource, List<Object>>
	getSources()
	{
		return entries;
	}

	@Override
	public Hashtable<Object, Object>
	getAttributes()
	{
		return attributes;
	}
}

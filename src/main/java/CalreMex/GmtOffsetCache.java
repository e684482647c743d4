/*
 * Caches TimeZone objects per whole-hour GMT offset, building IDs such as GMT+5 or GMT-3 on first
 * request.
 */
package CalreMex;

import java.util.Hashtable;
import java.util.TimeZone;

class GmtOffsetCache
{
	private Hashtable<Integer, TimeZone> cache = new Hashtable<Integer, TimeZone>();
	
	public
	GmtOffsetCache()
	{
	}
	
	public TimeZone
	getTimeZone(Integer hours)
	{
		TimeZone result = cache.get(hours);
		if ( result != null )
			return result;

		// sync against cache
		synchronized( cache )
		{
			// Checked again under the lock so two threads missing at once create only one entry.
			if ( ( result = cache.get(hours))!= null )
				return result;
			
			int offset = hours.intValue();
			final StringBuilder builder = new StringBuilder(8);
			builder.append("GMT");
			// Negative offsets already carry their minus sign; 0 gives GMT+0.
			if (offset >= 0)
				builder.append("+");
            builder.append(offset);
			
			result = TimeZone.getTimeZone(builder.toString());

			cache.put(hours, result);
		}
		
		return result;
	}
}

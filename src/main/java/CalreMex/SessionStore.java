/*
 * Stores objects by key under the store's own lock; a key holds one object, so putting it again
 * replaces the earlier one.
 */
package CalreMex;

import java.util.HashMap;
import java.util.Map;

// objects a connection keeps between operations
public class SessionStore
{
	private final Map<String, Object> objects = new HashMap<String, Object>();

	public synchronized Object get(String key) { return objects.get(key); }

	public synchronized void put(String key, Object value) { objects.put(key, value); }

	public synchronized void remove(String key) { objects.remove(key); }

	public synchronized void
	releaseAll()
	{
		for (Object value : objects.values())
		{
			if (value instanceof Releasable)
			{
				try
				{
					((Releasable)value).release();
				}
				catch (Exception e)
				{
					// A failed release is only logged, so the remaining values are still released
					// and the store is still cleared.
					Log.warn(e);
				}
			}
		}
		objects.clear();
	}
}

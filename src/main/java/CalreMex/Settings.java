package CalreMex;

import java.util.Hashtable;

// settings of a session or a query, by name
public class Settings extends Hashtable<String, Object>
{
}

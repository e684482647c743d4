package CalreMex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// a typed value of a statement
public class SqlValue
{
	private final ValueType type;
	private final Object value;
	private final Object context;

	public SqlValue(ValueType type, Object value)
	{
		this(type, value, null);
	}

	// a value with the context it came from, such as the ValueMap of a row
	public SqlValue(ValueType type, Object value, Object context)
	{
		this.type = type;
		this.value = value;
		this.context = context;
	}

	public Object getContext() { return context; }

	public ValueType getType() { return type; }

	public String
	asString(String defaultValue)
	{
		// The default is given only for a null value.
		return value == null ? defaultValue : value.toString();
	}

	// a parameter's value as text; dates in the time zone, by the pattern or as yyyy-MM-dd HH:mm:ss
	public static String
	format(Object value, String pattern, TimeZone zone, Locale locale)
	{
		if (value instanceof Date)
		{
			// Pattern letters follow SimpleDateFormat; the locale sets month and day names.
			SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, locale);
			format.setTimeZone(zone);
			return format.format((Date)value);
		}
		// Values other than dates go through toString; null stays null.
		return value == null ? null : value.toString();
	}
}

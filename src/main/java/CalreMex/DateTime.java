/*
 * Wraps a ZonedDateTime: the current time in UTC, parsing by SimpleDateFormat patterns, year
 * arithmetic, epoch milliseconds and formatting. Instances are mutable, since addYears replaces
 * the wrapped value.
 */
package CalreMex;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime
{
	private ZonedDateTime value;

	private DateTime(ZonedDateTime value)
	{
		this.value = value;
	}

	public static DateTime
	now()
	{
		return new DateTime(ZonedDateTime.now(ZoneOffset.UTC));
	}

	// parses text by a SimpleDateFormat pattern, in English, in UTC or the local zone; fields it lacks are those of 1970-01-01
	public static DateTime
	parse(String text, String pattern, boolean utc) throws SftpException
	{
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
			ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
			format.setTimeZone(TimeZone.getTimeZone(zone));
			// The parsed Date becomes an Instant placed back in the same zone, so getYear and
			// format read fields in that zone.
			return new DateTime(Instant.ofEpochMilli(format.parse(text).getTime()).atZone(zone));
		}
		catch (java.text.ParseException e)
		{
			throw ExceptionUtil.wrap(e);
		}
	}

	public int getYear() { return value.getYear(); }

	/**
	 * plusYears moves Feb 29 to Feb 28 when the target year has none: 2024-02-29 plus one year is
	 * 2025-02-28.
	 */
	public void addYears(int years) { value = value.plusYears(years); }

	/**
	 * Milliseconds since 1970-01-01 UTC, whatever the zone.
	 */
	public long getTicks() { return value.toInstant().toEpochMilli(); }

	public String
	format(String pattern)
	{
		// DateTimeFormatter pattern letters are not the same set as the SimpleDateFormat letters
		// parse takes.
		return value.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
	}
}

/*
 * Turns a raw value into the Java object that matches a java.sql.Types code, choosing the
 * conversion with a switch on that code.
 */
package CalreMex;

import java.math.BigDecimal;
import java.sql.Types;

// converts values to the Java type of a java.sql.Types code
public class ValueConverter
{
	/**
	 * Returns null for null input; a value already held as a Number is narrowed directly, and
	 * anything else is parsed from its trimmed text, so an unparsable string throws
	 * NumberFormatException.
	 */
	public Object
	convert(Object value, int typeId, int size, Object format) throws Exception
	{
		if (value == null)
			return null;
		String text = value.toString().trim();
		switch (typeId)
		{
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				// Text goes through BigDecimal, so a fractional string such as "12.7" yields 12
				// instead of failing, and an out-of-range value keeps only its low-order bits
				// instead of throwing.
				return value instanceof Number ? ((Number)value).intValue() : new BigDecimal(text).intValue();
			case Types.BIGINT:
				return value instanceof Number ? ((Number)value).longValue() : new BigDecimal(text).longValue();
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				return value instanceof Number ? ((Number)value).doubleValue() : Double.parseDouble(text);
			case Types.DECIMAL:
			case Types.NUMERIC:
				// DECIMAL always parses the text, so a Double 0.1 becomes BigDecimal 0.1 from its
				// string form and not from its binary expansion.
				return new BigDecimal(text);
			case Types.BOOLEAN:
			case Types.BIT:
				return IifFunction.isTrue(value);
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
				// Uses the untrimmed string, so surrounding spaces survive for character types.
				return value.toString();
			default:
				// Any other type code passes the value through unchanged.
				return value;
		}
	}
}

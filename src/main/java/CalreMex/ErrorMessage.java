/*
 * An immutable error text built through a Builder: message sets the text, format fills a
 * MessageFormat pattern, and build freezes it; the other builder methods are aliases.
 */
package CalreMex;

import java.text.MessageFormat;

public class ErrorMessage
{
	public final String text;

	private ErrorMessage(String text)
	{
		this.text = text;
	}

	public static Builder
	from(Exception e)
	{
		return new Builder().message(StringUtil.getMessage(e));
	}

	public static class Builder
	{
		private String text = "";

		public Builder message(String text) { this.text = text; return this; }

		public Builder setText(String text) { return message(text); }

		/**
		 * MessageFormat uses {0}-style placeholders: format("Unknown: {0}.", "x") gives "Unknown:
		 * x.".
		 */
		public Builder format(String pattern, Object... args) { return message(MessageFormat.format(pattern, args)); }

		public Builder formatMessage(String pattern, Object... args) { return format(pattern, args); }

		public ErrorMessage build() { return new ErrorMessage(text); }
	}
}

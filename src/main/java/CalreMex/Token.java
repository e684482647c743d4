package CalreMex;

import java.util.ArrayList;
import java.util.List;

// a token: a label, attributes with values and value lists, and the spans it covers
public class Token
{
	public final int line;
	public final int column;
	private String label = "";
	private final TokenEvent event = new TokenEvent(this);
	private final List<TokenAttribute> attributes = new ArrayList<TokenAttribute>();
	private final List<TokenSpan> spans = new ArrayList<TokenSpan>();
	private TokenAttribute openAttribute;
	private ValueToken group;

	public Token(int line, int column)
	{
		this.line = line;
		this.column = column;
	}

	public void setLabel(String label) { this.label = label; }

	public String getLabel() { return label; }

	public boolean
	is(String word)
	{
		return label.equalsIgnoreCase(word);
	}

	public TokenEvent getEvent() { return event; }

	public void
	applyFilter(TokenFilter filter)
	{
		filter.apply(this);
	}

	public void addSpan(TokenSpan span) { spans.add(span); }

	public List<TokenSpan> getSpans() { return spans; }

	public TokenSpan
	getCurrentSpan()
	{
		// Throws when no span has been added.
		return spans.get(spans.size() - 1);
	}

	public void
	endSpan()
	{
		getCurrentSpan().end();
	}

	public int getAttributeCount() { return attributes.size(); }

	public TokenAttribute
	getAttribute(int index)
	{
		return index >= 0 && index < attributes.size() ? attributes.get(index) : null;
	}

	// the first value names a new attribute, which stays open for values unless it is the last
	public void
	addValue(ValueToken value, boolean last)
	{
		if (openAttribute == null)
		{
			// The first value's text names the attribute and is not one of its values.
			TokenAttribute attribute = new TokenAttribute(value.getValue());
			attributes.add(attribute);
			// When last is true the attribute closes at once, so the next value names a new one.
			if (!last)
				openAttribute = attribute;
		}
		else
			openAttribute.getValues().add(value);
		// appendValue adds to this value's list.
		group = value;
	}

	// adds to the value list of the last value
	public void
	appendValue(ValueToken value)
	{
		// Needs a value since the last closeGroup; otherwise group is null and this throws.
		group.getValues().add(value);
	}

	public void
	closeAttribute(TokenSyntax syntax)
	{
		if (openAttribute != null)
			openAttribute.open = false;
		openAttribute = null;
	}

	public void
	closeGroup(TokenSyntax syntax)
	{
		group = null;
	}
}

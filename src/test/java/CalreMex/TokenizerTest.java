package CalreMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class TokenizerTest
{
	private static List<String> values(List<ValueToken> tokens)
	{
		List<String> values = new ArrayList<String>();
		for (ValueToken token : tokens)
			values.add(token.getValue());
		return values;
	}

	@Test
	void parsesTokensWithAttributesValuesAndSpans()
	{
		List<String> heard = new ArrayList<String>();
		List<Token> tokens = new ArrayList<Token>();
		TokenStateMachine machine = new TokenStateMachine();
		Set<String> filtered = new LinkedHashSet<String>();
		machine.setFilter(token -> filtered.add(token.getLabel()));
		machine.setListener(new TokenListener()
		{
			public void onTokenStart(TokenEvent event, TokenEvent token) { heard.add("start " + token.token.getLabel()); }
			public void onTokenEnd(Token token) { heard.add("end " + token.getLabel()); }
			public void onToken(Token token) { heard.add("token " + token.getLabel()); tokens.add(token); }
			public void onText(String text) { }
		});
		SourceLocation loc = new SourceLocation();
		machine.parse(loc, "T1(a=1,b=x|y|z,flag)\nT2(m=a\\,b)");
		assertEquals(List.of("start T1", "end T1", "token T1", "start T2", "end T2", "token T2"), heard);
		assertEquals(List.of("T1", "T2"), List.copyOf(filtered));

		Token t1 = tokens.get(0);
		assertEquals(0, t1.column);
		assertEquals(2, t1.getAttributeCount());
		assertEquals(List.of("1"), values(t1.getAttribute(0).getValues()));
		assertEquals(List.of("x", "y", "z"), values(t1.getAttribute(1).getValues().get(0).getValues()));
		List<TokenSpan> spans = t1.getSpans();
		assertEquals(3, spans.size());
		assertEquals(1, spans.get(0).line);
		assertEquals(3, spans.get(0).column);
		assertEquals(15, spans.get(2).column);
		assertEquals("flag", spans.get(2).getText());
		assertTrue(spans.get(2).isEnded());

		Token t2 = machine.getResult();
		assertEquals("T2", t2.getLabel());
		assertEquals(2, t2.line);
		assertEquals("m", t2.getAttribute(0).getName());
		assertEquals(List.of("a,b"), values(t2.getAttribute(0).getValues()));

		machine.parse(loc, "\nT3(k=v");
		assertSame(t2, machine.getResult());
		machine.flush();
		assertEquals("T3", machine.getResult().getLabel());
		assertEquals(List.of("v"), values(machine.getResult().getAttribute(0).getValues()));
		assertEquals("token T3", heard.get(heard.size() - 1));
	}

	@Test
	void anglesAndBracesGoToTheirMatchers()
	{
		TokenStateMachine machine = new TokenStateMachine();
		SourceLocation loc = new SourceLocation();
		List<String> seen = new ArrayList<String>();
		for (char ch : "<abc>".toCharArray())
			machine.closeAngle(loc, ch, (text, error) -> { seen.add(text); Token t = new Token(1, 0); t.setLabel(text); return t; });
		assertEquals(List.of("<abc>"), seen);
		assertEquals("<abc>", machine.getResult().getLabel());

		for (char ch : "{x".toCharArray())
			machine.closeBrace(loc, ch, (text, error) -> fail("matched early"));
		ParseException e = assertThrows(ParseException.class,
			() -> machine.closeBrace(loc, '}', (text, error) -> { error[0] = "bad " + text; return null; }));
		assertEquals(1099, e.getCode());
		assertEquals("bad {x}", e.getMessage());
	}

	@Test
	void objectTypeParserReadsTheKind() throws Exception
	{
		TokenStream stream = new TokenStream();
		TokenStateMachine machine = new TokenStateMachine();
		machine.setListener(stream);
		machine.parse(new SourceLocation(), "function() TABLE() procedure() VIEW()");
		for (ObjectType type : new ObjectType[] { ObjectType.FUNCTION, ObjectType.TABLE, ObjectType.PROCEDURE })
		{
			ObjectTypeParser parser = new ObjectTypeParser(stream);
			parser.parse();
			assertEquals(type, parser.getType());
		}
		Token view = stream.peek();
		assertEquals("VIEW", view.getLabel());
		ObjectTypeParser other = new ObjectTypeParser(stream);
		other.parse();
		assertEquals(ObjectType.TABLE, other.getType());
		assertSame(view, stream.peek());
	}
}

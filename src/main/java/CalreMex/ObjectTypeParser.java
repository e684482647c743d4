/*
 * Reads an optional TABLE, FUNCTION or PROCEDURE keyword from the token stream, consuming the
 * token only when it matches.
 */
package CalreMex;

final class ObjectTypeParser
{

	private final TokenStream tokens;
	/**
	 * Stays TABLE when parse finds none of the keywords, since parse then leaves it unchanged.
	 */
	private ObjectType type = ObjectType.TABLE;

	public
	ObjectTypeParser( TokenStream tokens )
	{
		this.tokens = tokens;
	}

	public void parse() throws Exception
	{
		Token token = tokens.peek();

		if ( token.is("TABLE") )
		{
			type = ObjectType.TABLE;
			tokens.advance();
		}
		else if ( token.is("FUNCTION") )
		{
			type = ObjectType.FUNCTION;
			tokens.advance();
		}
		else if ( token.is("PROCEDURE") )
		{
			type = ObjectType.PROCEDURE;
			tokens.advance();
		}
	}

	public ObjectType
	getType()
	{
		return type;
	}

}

/*
 * Nested symbol scopes where a scope's list is created only when its first symbol is added.
 * pushScope only counts pending levels; add then pads scopes with a null for each extra empty
 * level and starts a new list. find searches from the innermost list outward and returns the first
 * symbol with a matching name, treating a null name as empty.
 */
package CalreMex;

import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------
class ScopeStack
{
	private List<List<Symbol>>
						scopes = new ArrayList<List<Symbol>>();
	private List<Symbol>
						current;
	private int				depth = 0;

	public List<Symbol>
	getCurrent()
	{
		return current;
	}

	public void
	clear()
	{
		scopes.clear();
		current = null;
		depth = 0;
	}

	public void
	add(
			Symbol symbol )
	{
		if (current == null)
		{
			if (depth > 0)
			{
				// Example: two pushScope calls then add insert one null and then the new list, so
				// both pending levels have an entry to pop.
				for (int i = 0; i < depth - 1; i++)
					scopes.add( null );

				depth = 0;
			}

			current = new ArrayList<Symbol>();
			scopes.add( current );
		}

		current.add( symbol );
	}

	public void
	pushScope()
	{
		current = null;
		depth++;
	}

	/**
	 * Pending empty levels are popped by decrementing depth, and when the last one goes, current
	 * returns to the top list without removing it; with none pending, the top list or null
	 * placeholder is removed.
	 */
	public void
	popScope()
	{
		boolean pop_list = false;

		if (depth > 0)
		{
			depth--;

			if (depth > 0)
				return;

			pop_list = true;
		}

		int scope_count = scopes.size();

		if (!pop_list && scope_count > 0)
			scopes.remove( --scope_count );

		current = scope_count > 0? scopes.get( scope_count - 1 ) : null;
	}

	public Symbol
	find(
			String name )
	{
		if (name == null)
			name = "";

		for (int i = scopes.size() - 1; i >= 0; i--)
		{
			List<Symbol> symbols = scopes.get( i );

			if (symbols != null)
			{
				for (int j = 0; j < symbols.size(); j++)
				{
					Symbol symbol = symbols.get( j );
					String symbolName = symbol.getName();

					if (name.equals( symbolName ))
						return symbol;
				}
			}
		}

		return null;
	}
}

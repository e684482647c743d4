/*
 * SQL POWER function that lets the base class compute the value and then converts it to the type
 * and scale resolved from the first argument.
 */
package CalreMex;

import java.util.List;

public final class PowerFunction
		extends SqlFunction
{
	// cache the resolved first argument
	private ResolvedType m_resolvedArgument = null;

	public
	PowerFunction(
			SqlStatement		statement,
			List<SqlExpression>	args )
	{
		super( statement, "POWER", args );
	}

	@Override
	public Object
	evaluate(
			final EvaluationContext	context,
			RowCursor row )
			throws Exception
	{
		Object val = super.evaluate(context, row);

		// A null result is returned as is, without resolving the argument type.
		if ( null == val )
		{
			return null;
		}

		ResolvedType type = resolveArgument(context);

		return context.getConverter().convert( val, type.typeId, type.typeScale, null ); 
	}

	@Override
	public ResolvedType
	resolveArgument(
			EvaluationContext context )
			throws Exception
	{
		// The first argument's type is resolved once and cached; with no arguments or an
		// unresolvable type, an "Invalid POWER expression" error is thrown and a later call tries
		// again.
		if ( null == m_resolvedArgument )
		{
			if ( getArgumentCount() > 0 )
				m_resolvedArgument = getArgument(0).resolveArgument(context);

			if ( null == m_resolvedArgument )
			{
				throw SqlErrors.create( ErrorCategory.SQL,
						"Invalid {0} expression.", new Object[]{"POWER"});
			}
		}

		return m_resolvedArgument;
	}
}

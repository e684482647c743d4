package CalreMex;

import java.util.List;

public final class PowerFunction
		extends SqlFunction
{
	// cache the resolved first argument
	private ResolvedType m_resolvedDig = null;

	public
	PowerFunction(
			SqlStatement		friend,
			List<SqlExpression>	args )
	{
		super( friend, "POWER", args );
	}

	@Override
	public Object
	evaluate(
			final EvaluationContext	context,
			RowCursor dr )
			throws Exception
	{
		Object val = super.evaluate(context, dr);

		if ( null == val )
		{
			return null;
		}

		ResolvedType dat = resolveArgument(context);

		return context.getConverter().convert( val, dat.typeId, dat.typeScale, null ); 
	}

	@Override
	public ResolvedType
	resolveArgument(
			EvaluationContext context )
			throws Exception
	{
		if ( null == m_resolvedDig )
		{
			if ( getArgumentCount() > 0 )
				m_resolvedDig = getArgument(0).resolveArgument(context);

			if ( null == m_resolvedDig )
			{
				throw SqlErrors.create( ErrorCategory.SQL,
						"Invalid {0} expression.", new Object[]{"POWER"});
			}
		}

		return m_resolvedDig;
	}
}

package CalreMex;

// the type of a parse-tree expression: a java.sql.Types code and a scale
public class ResolvedType
{
	public final int typeId;
	public final int typeScale;

	/**
	 * typeId is a java.sql.Types code, such as Types.DECIMAL with scale 2.
	 */
	public ResolvedType(int typeId, int typeScale)
	{
		this.typeId = typeId;
		this.typeScale = typeScale;
	}
}

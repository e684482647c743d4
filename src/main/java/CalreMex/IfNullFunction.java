package CalreMex;

// IFNULL(value, replacement), as COALESCE of the two
public class IfNullFunction extends CoalesceFunction
{
}

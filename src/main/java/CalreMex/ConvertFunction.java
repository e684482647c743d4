package CalreMex;

// CONVERT(value, type), as CAST
public class ConvertFunction extends CastFunction
{
}

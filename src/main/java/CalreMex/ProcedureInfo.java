package CalreMex;

// metadata a delegate connection gives; the cache passes it on as it is
public class ProcedureInfo
{
}

package CalreMex;

// a node of a parsed statement
public abstract class SqlNode
{
}

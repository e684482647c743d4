package CalreMex;

// the parsed statement that its expressions belong to
public class SqlStatement extends SqlNode
{
}

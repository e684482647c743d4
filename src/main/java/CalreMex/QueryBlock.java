package CalreMex;

// a block of keys a compiled node runs with
public interface QueryBlock
{
}

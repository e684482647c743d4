package CalreMex;

// what a caller hands a cursor about where it is read
public interface CursorContext
{
}

package CalreMex;

// a cached result the root filter keeps for a compiled node
public interface CacheEntry
{
}

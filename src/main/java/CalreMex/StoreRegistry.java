/*
 * Contract for registering ConnectionSettings and looking them up by name.
 */
package CalreMex;

public interface StoreRegistry {
    ConnectionSettings lookup(String name);
    void register(ConnectionSettings store);
}

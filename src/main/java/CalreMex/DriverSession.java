package CalreMex;

// a type of the ConnectionContext declarations, which nothing in the project implements
public interface DriverSession
{
}

package CalreMex;

// the driver connection, as a connection over it sees it
public interface RawConnection
{
}

package CalreMex;

// the statement a request runs for, whose timeout bounds the operation
public interface RequestStatement
{
	int getTimeout();
}

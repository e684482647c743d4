package CalreMex;

// an object a session store releases when its connection closes
public interface Releasable
{
	/**
	 * May throw; SessionStore logs the failure and still releases the rest.
	 */
	void release() throws Exception;
}

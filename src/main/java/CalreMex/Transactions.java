package CalreMex;

import java.util.concurrent.Callable;

class Transactions
{
	// runs the work, then commits; rolls back and rethrows when it throws
	public static <T> T
	run(TransactionManager manager, Callable<T> work) throws Exception
	{
		T result;
		try
		{
			result = work.call();
		}
		catch (Exception e)
		{
			manager.rollback();
			throw e;
		}
		// Commit runs only after the work returns; a commit failure is not caught here.
		manager.commit();
		return result;
	}
}

/*
 * ServiceException carrying an error code and message, optionally wrapping a cause.
 */
package CalreMex;

class CodedException extends ServiceException
{
	CodedException(int error, String message) {
		super(error, message);
	}

	CodedException(Throwable exception, int error, String message) {
		super(exception, error, message);
	}
}

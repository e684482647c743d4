/*
 * Coded I/O exception with a numeric code, message and optional cause.
 */
package CalreMex;

class DriverException extends CodedIOException {

	DriverException(int code, String message) {
		super(code, message);
	}

	DriverException(Throwable cause, int code, String message) {
		super(cause, code, message);
	}

}

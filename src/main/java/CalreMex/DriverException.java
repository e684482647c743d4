package CalreMex;

class DriverException extends CodedIOException {

	DriverException(int i, String s) {
		super(i, s);
	}

	DriverException(Throwable throwable, int i, String s) {
		super(throwable, i, s);
	}

}

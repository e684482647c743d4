package CalreMex;

import java.io.OutputStream;

// ZLIB (RFC 1950)
class AlgorithmTwoOutputStream extends AlgorithmOneOutputStream
{
	AlgorithmTwoOutputStream(OutputStream out)
	{
		super(out, false);
	}
}

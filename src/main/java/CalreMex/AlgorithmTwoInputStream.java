package CalreMex;

import java.io.InputStream;

// ZLIB (RFC 1950)
class AlgorithmTwoInputStream extends AlgorithmOneInputStream
{
	AlgorithmTwoInputStream(InputStream in)
	{
		super(in, false);
	}
}

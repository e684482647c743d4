package CalreMex;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

// ZIP: raw deflate (RFC 1951)
class AlgorithmOneInputStream extends InflaterInputStream
{
	AlgorithmOneInputStream(InputStream in)
	{
		this(in, true);
	}

	protected AlgorithmOneInputStream(InputStream in, boolean raw)
	{
		super(in, new Inflater(raw));
	}
}

package CalreMex;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

// ZIP: raw deflate (RFC 1951)
class AlgorithmOneOutputStream extends DeflaterOutputStream
{
	AlgorithmOneOutputStream(OutputStream out)
	{
		this(out, true);
	}

	protected AlgorithmOneOutputStream(OutputStream out, boolean raw)
	{
		super(out, new Deflater(Deflater.DEFAULT_COMPRESSION, raw));
	}

	public void
	setLevel(int level)
	{
		def.setLevel(level);
	}
}

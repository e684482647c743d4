package CalreMex;

import java.io.IOException;
import java.io.OutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

// BZip2, on commons-compress; the level is the block size in 100k units
class AlgorithmThreeOutputStream extends BZip2CompressorOutputStream
{
	AlgorithmThreeOutputStream(OutputStream out, int level, AlgorithmThreeOptions options) throws IOException
	{
		super(out, Math.max(MIN_BLOCKSIZE, Math.min(MAX_BLOCKSIZE, level)));
	}
}

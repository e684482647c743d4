package CalreMex;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

// BZip2, on commons-compress
class AlgorithmThreeInputStream extends BZip2CompressorInputStream
{
	AlgorithmThreeInputStream(InputStream in, AlgorithmThreeOptions options, int bufferSize, int offset, boolean concatenated) throws IOException
	{
		super(in, concatenated);
	}
}

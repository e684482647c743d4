/*
 * A range of legal key sizes with a step between them.
 */
package CalreMex;

public class KeySizes
{
	public final int minSize;
	public final int maxSize;
	public final int skipSize;

	public KeySizes(int minSize, int maxSize, int skipSize)
	{
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.skipSize = skipSize;
	}

	public boolean
	isLegal(int size)
	{
		// With skipSize 0 only minSize passes; with 16, 32, 8 the sizes 16, 24 and 32 pass and 20
		// fails.
		return size >= minSize && size <= maxSize && (skipSize == 0 ? size == minSize : (size - minSize) % skipSize == 0);
	}
}

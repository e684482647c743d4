/*
 * Cipher contract: block facts, incremental update into a caller's buffer, and a final call that
 * returns bytes.
 */
package CalreMex;

interface Cipher
{
	boolean isBlockCipher();

	int getBlockSize();

	int getOutputBlockSize();

	int update(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;

	byte[] doFinal(byte[] input, int inputOffset, int length) throws Exception;
}

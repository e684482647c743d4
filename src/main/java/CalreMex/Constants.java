/*
 * Shared constants; EMPTY_BYTES is one zero-length byte array for all users.
 */
package CalreMex;

class Constants
{
	public static final byte[] EMPTY_BYTES = new byte[0];
}

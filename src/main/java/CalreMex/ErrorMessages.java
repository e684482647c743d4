/*
 * Text for a numeric error code; 105 has its own message, others read "Error N.".
 */
package CalreMex;

class ErrorMessages
{
	public static String
	get(int code)
	{
		return code == 105 ? "No data channel to read from." : "Error " + code + ".";
	}
}

/*
 * A session exposing settings, which a query context falls back to when it is given none.
 */
package CalreMex;

public interface Session
{
	Settings getSettings();
}

/*
 * Kinds of database object: tables, functions and procedures.
 */
package CalreMex;

enum ObjectType
{
	TABLE, FUNCTION, PROCEDURE
}

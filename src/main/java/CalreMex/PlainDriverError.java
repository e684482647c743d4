/*
 * DriverErrorBase subtype adding no fields or methods of its own.
 */
package CalreMex;

class PlainDriverError extends DriverErrorBase {

}

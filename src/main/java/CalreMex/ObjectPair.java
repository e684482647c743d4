/*
 * Expression and alias pair with an enabled flag, initially false.
 */
package CalreMex;

class ObjectPair extends Pair
{
  public boolean enabled;

  public ObjectPair(Object expression, Object alias)
  {
    super(expression, alias);
    this.enabled = false;
  }
}

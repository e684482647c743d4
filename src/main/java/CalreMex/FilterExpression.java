package CalreMex;

// a condition of a WHERE clause
public abstract class FilterExpression extends Expression
{
}

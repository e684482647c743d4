package CalreMex;

// an input a push-down query node is offered
public interface QueryInput
{
}

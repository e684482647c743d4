package CalreMex;

import java.util.ArrayList;

// the parameters a statement runs with, in order
public class ParameterList extends ArrayList<ParameterValue>
{
}

package CalreMex;

class AlgorithmThreeOptions
{
}

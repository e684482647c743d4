/*
 * Binary tree nodes with summed weights; fillCodes walks the tree and stores each leaf's depth as
 * the code length for that leaf's index.
 */
package CalreMex;

class CodeTreeNode
{
	public int weight;
	public int index;
	public CodeTreeNode left;
	public CodeTreeNode right;
	
	public
	CodeTreeNode(
		int weight,
		int index )
	{
		this.weight = weight;
		this.index = index;
		this.left = null;
		this.right = null;
	}
	
	public
	CodeTreeNode(
		CodeTreeNode left,
		CodeTreeNode right )
	{
		this.left = left;
		this.right = right;
		this.weight = left.weight + right.weight;
		// Index -1 marks a combined node, which always has two children.
		this.index = -1;
	}
	
	public void
	fillCodes(
		byte[] codes,
		int length )
	{
		// A null left child marks a leaf; called with length 0 on the root, a leaf two levels down
		// gets 2.
		if (left == null)
			codes[index] = (byte)length;
		else
		{
			left.fillCodes(codes, length + 1);
			right.fillCodes(codes, length + 1);
		}
	}
	
}

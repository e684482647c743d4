/*
 * Growable LIFO stack of primitive ints that starts at 64 slots by default and doubles its array
 * when full.
 */
package CalreMex;

public class IntStack
{
	private int[] data;
	private int capacity;
	private int size;
	
	public
	IntStack() { this(64); }
	
	public 
	IntStack(
		int capacity )
	{
		data = new int[capacity];
		this.capacity = capacity;
		size = 0;
	}
	
	private void
	grow()
	{
		int[] resized = new int[capacity * 2];
		System.arraycopy(data, 0, resized, 0, size);
		data = resized;
		capacity = capacity * 2;
	}
	
	public void
	push(
		int value )
	{
		if (size == capacity)
			grow();
		data[size] = value;
		size++;
	}
	
	public int
	pop()
	{
		// Callers must check isEmpty first; popping an empty stack reads index -1 and throws.
		size--;
		return data[size];
	}
	
	public boolean
	isEmpty()
	{
		return size == 0;
	}
}

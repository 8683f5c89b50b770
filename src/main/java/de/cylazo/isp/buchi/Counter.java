package de.cylazo.isp.buchi;

/**
 * A mixed-radix counter; digit 0 is the lowest. A digit that reaches its bound goes back to 0 and
 * carries into the next one, except the highest digit, which stays at its bound so that loops over
 * all values can stop there.
 */
public class Counter
{
	private final int[] values;
	private final int[] bounds;
	
	public Counter(int size, int[] bounds)
	{
		this.values = new int[size];
		this.bounds = bounds;
	}
	
	public Counter(int size, int bound)
	{
		this(size, new int[size]);
		java.util.Arrays.fill(bounds, bound);
	}
	
	public int getValue(int index)
	{
		return values[index];
	}
	
	public void count()
	{
		for (int i = 0; i < values.length; i++)
		{
			values[i]++;
			
			if (values[i] < bounds[i] || i == values.length - 1)
				return;
			
			values[i] = 0;
		}
	}
}

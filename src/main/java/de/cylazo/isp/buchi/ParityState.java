/*
 * A State with an integer parity fixed at construction; its id can still change through setId.
 */
package de.cylazo.isp.buchi;

public class ParityState extends State
{
	private final int parity;
	
	public ParityState(int id, int parity)
	{
		super(id);
		this.parity = parity;
	}
	
	public int getParity()
	{
		return parity;
	}
}

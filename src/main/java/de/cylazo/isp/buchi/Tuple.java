/*
 * Pairs a state with an integer rank, both fixed at construction; equals is not overridden, so
 * tuples are equal only to themselves.
 */
package de.cylazo.isp.buchi;

/**
 * A state together with its rank.
 */
public class Tuple
{
	private final State state;
	private final int value;
	
	public Tuple(State state, int value)
	{
		this.state = state;
		this.value = value;
	}
	
	public State getState()
	{
		return state;
	}
	
	public int getValue()
	{
		return value;
	}
}

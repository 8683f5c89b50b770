package de.cylazo.isp.buchi;

import java.util.LinkedList;

/**
 * A state of the constructed Büchi automaton: the current states of the source automaton, the
 * obligation still to be met, the ranking f, and either the accepting flag or the phase of the
 * Rabin construction.
 */
public class BuchiState extends State
{
	private final LinkedList<State> states;
	private final LinkedList<State> oblegation;
	private final LinkedList<Tuple> f;
	private final boolean ok;
	private final int phase;
	
	public BuchiState(int id, LinkedList<State> states, LinkedList<State> oblegation, LinkedList<Tuple> f, boolean ok)
	{
		this(id, states, oblegation, f, ok, 0);
	}
	
	public BuchiState(int id, LinkedList<State> states, LinkedList<State> oblegation, LinkedList<Tuple> f, int phase)
	{
		this(id, states, oblegation, f, false, phase);
	}
	
	private BuchiState(int id, LinkedList<State> states, LinkedList<State> oblegation, LinkedList<Tuple> f, boolean ok, int phase)
	{
		super(id);
		this.states = states;
		this.oblegation = oblegation;
		this.f = f;
		this.ok = ok;
		this.phase = phase;
	}
	
	public LinkedList<State> getStates()
	{
		return states;
	}
	
	public LinkedList<State> getOblegation()
	{
		return oblegation;
	}
	
	public LinkedList<Tuple> getF()
	{
		return f;
	}
	
	public boolean isOk()
	{
		return ok;
	}
	
	public int getPhase()
	{
		return phase;
	}
}

package de.cylazo.isp.buchi;

import java.util.LinkedList;

/**
 * A state of an automaton with its incoming and outgoing transitions; states are equal only to
 * themselves.
 */
public class State
{
	private int id;
	private final LinkedList<Transition> incoming = new LinkedList<Transition>();
	private final LinkedList<Transition> outgoing = new LinkedList<Transition>();
	
	public State(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public LinkedList<Transition> getIncoming()
	{
		return incoming;
	}
	
	public LinkedList<Transition> getOutgoing()
	{
		return outgoing;
	}
}

package de.cylazo.isp.buchi;

import java.util.LinkedList;

/**
 * A transition on one letter from a state to a list of states: in an alternating automaton all
 * of them are entered together, in a Büchi automaton any one of them.
 */
public class Transition
{
	private final String input;
	private State actualState;
	private LinkedList<State> nextState;
	
	public Transition(String input, State actualState, LinkedList<State> nextState)
	{
		this.input = input;
		this.actualState = actualState;
		this.nextState = nextState;
	}
	
	public String getInput()
	{
		return input;
	}
	
	public State getActualState()
	{
		return actualState;
	}
	
	public void setActualState(State actualState)
	{
		this.actualState = actualState;
	}
	
	public LinkedList<State> getNextState()
	{
		return nextState;
	}
	
	public void setNextState(LinkedList<State> nextState)
	{
		this.nextState = nextState;
	}
}

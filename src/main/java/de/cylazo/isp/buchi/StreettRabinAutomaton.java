package de.cylazo.isp.buchi;

import java.util.LinkedList;

/**
 * An alternating automaton with one pair of good and bad states, read as a Streett or a Rabin
 * condition.
 */
public class StreettRabinAutomaton extends ParityAutomaton
{
	private final LinkedList<State> goodStates;
	private final LinkedList<State> badStates;
	
	public StreettRabinAutomaton(LinkedList<State> states, LinkedList<LinkedList<State>> startStates, LinkedList<Transition> transitions, LinkedList<State> goodStates, LinkedList<State> badStates, LinkedList<String> alphabet)
	{
		super(states, startStates, transitions, alphabet);
		this.goodStates = goodStates;
		this.badStates = badStates;
	}
	
	public LinkedList<State> getGoodStates()
	{
		return goodStates;
	}
	
	public LinkedList<State> getBadStates()
	{
		return badStates;
	}
}

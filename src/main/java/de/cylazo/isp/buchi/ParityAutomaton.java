/*
 * Holds an alternating parity automaton as four lists that are stored as given and returned as is.
 * It has no list of accepting states; StreettRabinAutomaton adds good and bad lists on top.
 */
package de.cylazo.isp.buchi;

import java.util.LinkedList;

/**
 * An alternating parity automaton: each start configuration is a list of states entered together.
 */
public class ParityAutomaton
{
	private final LinkedList<State> states;
	private final LinkedList<LinkedList<State>> startStates;
	private final LinkedList<Transition> transitions;
	private final LinkedList<String> alphabet;
	
	/**
	 * Stores the caller's lists without copying or checking them; StreettRabinAutomaton passes its
	 * first four lists through here.
	 */
	public ParityAutomaton(LinkedList<State> states, LinkedList<LinkedList<State>> startStates, LinkedList<Transition> transitions, LinkedList<String> alphabet)
	{
		this.states = states;
		this.startStates = startStates;
		this.transitions = transitions;
		this.alphabet = alphabet;
	}
	
	public LinkedList<State> getStates()
	{
		return states;
	}
	
	public LinkedList<LinkedList<State>> getStartStates()
	{
		return startStates;
	}
	
	public LinkedList<Transition> getTransitions()
	{
		return transitions;
	}
	
	public LinkedList<String> getAlphabet()
	{
		return alphabet;
	}
}

/*
 * Holds a Büchi automaton as five lists that the constructor stores as given and the getters
 * return unchanged, so any change to those lists, by the caller or through a getter, shows in the
 * automaton.
 */
package de.cylazo.isp.buchi;

import java.util.LinkedList;

public class BuchiAutomaton
{
	private final LinkedList<State> states;
	private final LinkedList<State> startStates;
	private final LinkedList<Transition> transitions;
	private final LinkedList<State> finalStates;
	private final LinkedList<String> alphabet;
	
	/**
	 * No checks are made: null lists, or start and final states missing from states, are kept as
	 * they come.
	 */
	public BuchiAutomaton(LinkedList<State> states, LinkedList<State> startStates, LinkedList<Transition> transitions, LinkedList<State> finalStates, LinkedList<String> alphabet)
	{
		this.states = states;
		this.startStates = startStates;
		this.transitions = transitions;
		this.finalStates = finalStates;
		this.alphabet = alphabet;
	}
	
	public LinkedList<State> getStates()
	{
		return states;
	}
	
	public LinkedList<State> getStartStates()
	{
		return startStates;
	}
	
	public LinkedList<Transition> getTransitions()
	{
		return transitions;
	}
	
	public LinkedList<State> getFinalStates()
	{
		return finalStates;
	}
	
	public LinkedList<String> getAlphabet()
	{
		return alphabet;
	}
}

/*
 * Builds a Büchi automaton from a parity automaton and picks a construction by which of the
 * parities 0, 1 and 3 occur. Parity-3 automata go through a Rabin-style ranking construction; the
 * others go through a Streett-style ranking construction or a simpler construction that splits
 * successors into a state set and an obligation. Each construction expands new states from a
 * worklist. For a state and a letter it collects, for each source state, the transitions on that
 * letter, steps a Counter whose digits index one picked transition per source, and unions the
 * picked targets. findState reuses an existing state with the same contents, and
 * mergeEquivalentStates folds in states with identical outgoing behaviour, recording each
 * replacement in a map that later lookups follow. transform finally numbers the resulting states
 * by list position.
 */
package de.cylazo.isp.buchi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class Transformation 
{
	
	/**
	 * Scans all states once to note whether parity 0, 1 or 3 occurs, then dispatches. Any parity 3
	 * takes the Rabin route. No parity 0 but some parity 1 runs trivialAPAToNBA with the parity-2
	 * states as obligation states. No parity 1 at all runs it with every state as an obligation
	 * state. Parity 0 and 1 without 3 takes the Streett route. Example: parities {0, 2} reach the
	 * third branch, {1, 2} the second, {2} the third and {0, 1, 2} the Streett route.
	 */
	public static BuchiAutomaton transform(ParityAutomaton automata)
	{
		BuchiAutomaton buchi = null;
		boolean containsEven = false;
		boolean containsOne = false;
		boolean containsThree = false;
		
		for (State s : automata.getStates())
		{
			// Every state must be a ParityState; any other State type fails this cast with a
			// ClassCastException.
			ParityState ps = (ParityState) s;
			
			if (ps.getParity() == 0)
				containsEven = true;
			else if (ps.getParity() == 1)
				containsOne = true;
			else if (ps.getParity() == 3)
				containsThree = true;
		}
		
		if (containsThree)
			buchi = rabinToBuchi(parityToRabin(automata));
		else if (!containsEven && containsOne)
		{
			LinkedList<State> acc = new LinkedList<State>();

			for (State s : automata.getStates())
			{
				ParityState ps = (ParityState) s;
				if (ps.getParity() == 2)
					acc.add(s);
			}
			
			buchi = trivialAPAToNBA(automata, acc);
		}
		else if (!containsOne)
		{
			LinkedList<State> acc = new LinkedList<State>();
			acc.addAll(automata.getStates());

			buchi = trivialAPAToNBA(automata, acc);
		}
		else
			buchi = streettToBuchi(parityToStreett(automata));
		
		// Runs after every route, so the ids 0 and -1 given to states during construction are
		// replaced by list positions.
		rename(buchi);
		return buchi;
	}
	
	/**
	 * Sets each state's id to its index in the state list, so ids run from 0 to size-1 in list
	 * order.
	 */
	private static void rename(BuchiAutomaton buchi)
	{
		for (int i = 0; i < buchi.getStates().size(); i++)
		{
			buchi.getStates().get(i).setId(i);
		}
	}
	
	/**
	 * Constructs an NBA for a parity automaton that only uses the parities
	 * handled by this construction. Successor states outside of acc form the
	 * state set of the new state, those in acc go into its obligation. New
	 * states with an empty state set are final.
	 * 
	 * @param apa The automaton to transform
	 * @param acc States that are put into the obligation set
	 * @return An NBA for the automaton
	 */
	private static BuchiAutomaton trivialAPAToNBA(ParityAutomaton apa, LinkedList<State> acc)
	{
		LinkedList<State> states = new LinkedList<State>();
		LinkedList<State> s0 = new LinkedList<State>();
		LinkedList<Transition> transitions = new LinkedList<Transition>();
		LinkedList<State> fin = new LinkedList<State>();
		// Maps every state created here to the state it was merged into, or to null while it is
		// still live; findState searches its keys and follows this chain.
		HashMap<State, State> eq = new HashMap<State, State>();
		
		for (LinkedList<State> l : apa.getStartStates())
		{
			// Each start set becomes a start state with an empty obligation, no rank tuples and a
			// false flag; the id 0 is overwritten by rename.
			BuchiState b = new BuchiState(0, l, new LinkedList<State>(), new LinkedList<Tuple>(), false);
			
			states.add(b);
			s0.add(b);
			eq.put(b, null);
		}
		
		LinkedList<State> worklist = new LinkedList<State>();
		worklist.addAll(s0);
		
		while(!worklist.isEmpty())
		{
			State q = worklist.getFirst();
			BuchiState bs = (BuchiState) q;
			worklist.removeFirst();
			
			// States with a non-empty state set advance the state set and, if present, the
			// obligation. States whose state set is empty take their successors from the
			// obligation alone in the else branch.
			if (!bs.getStates().isEmpty())
			{
				for (String i : apa.getAlphabet())
				{
					LinkedList<State> next = new LinkedList<State>();
					LinkedList<LinkedList<Transition>> possibilities = new LinkedList<LinkedList<Transition>>();
					
					// possibilities.get(u) holds the transitions on letter i that leave the u-th
					// state of the set, matched by position.
					createListOfPossibleTransitions(bs.getStates(), apa.getTransitions(), i, possibilities);
					
					boolean valid = true;
					
					// If even one source state has no transition on i, no pick exists, so this
					// letter gives q no successors and no transition.
					for (LinkedList<Transition> l : possibilities)
					{
						if (l.isEmpty())
							valid = false;
					}
					
					if (!valid)
						continue; // Keine gültigen Belegungen für diesen State and letter
					
					int size = bs.getStates().size();
					int[] valuesArray = new int[size];
					
					for (int u = 0; u < size; u++)
					{
						valuesArray[u] = possibilities.get(u).size();
					}
					
					// Digit u of counter indexes the transition picked for source u, and
					// valuesArray gives each digit its number of choices; the loop stops once the
					// last digit reaches its bound.
					Counter counter = new Counter(size, valuesArray);
					
					while (counter.getValue(size-1) < possibilities.get(size-1).size())
					{
						LinkedList<State> nextState = new LinkedList<State>();
						LinkedList<LinkedList<Transition>> possibilities2 = new LinkedList<LinkedList<Transition>>();
						// nextState becomes the deduplicated union of the targets of the currently
						// picked transitions.
						setSNext(possibilities, counter, nextState);
						
						if (!bs.getOblegation().isEmpty())
						{
							// With a non-empty obligation, every pick for the obligation states is
							// combined with the current pick for the state set. If some obligation
							// state has no transition on i, this state-set pick adds no successor
							// at all.
							createListOfPossibleTransitions(bs.getOblegation(), apa.getTransitions(), i, possibilities2);
							valid = true;
							
							for (LinkedList<Transition> l : possibilities2)
							{
								if (l.isEmpty())
									valid = false;
							}
							
							if (valid)
							{
								int size2 = bs.getOblegation().size();
								int[] valuesArray2 = new int[size2];
								
								for (int u = 0; u < size2; u++)
								{
									valuesArray2[u] = possibilities2.get(u).size();
								}
								
								Counter counter2 = new Counter(size2, valuesArray2);
								
								while (counter2.getValue(size2-1) < possibilities2.get(size2-1).size())
								{
									LinkedList<State> nextNextState = new LinkedList<State>();
									setSNext(possibilities2, counter2, nextNextState);
									
									LinkedList<State> new0 = new LinkedList<State>();
									LinkedList<State> newOblegation = new LinkedList<State>();
									
									// The state set keeps the targets outside acc; the obligation
									// gets the targets in acc plus the obligation targets not
									// already in the state set. Example: acc={a}, nextState={a,b},
									// nextNextState={b,c} gives state set {b}, newBasic2={c} and
									// obligation {a,c}, and the state is not final.
									new0.addAll(nextState);
									new0.removeAll(acc);
									
									LinkedList<State> newBasic2 = new LinkedList<State>();
									
									newBasic2.addAll(nextNextState);
									newBasic2.removeAll(new0);
									
									newOblegation.addAll(nextState);
									newOblegation.retainAll(acc);
									newOblegation.addAll(newBasic2);
									
									compressList(newOblegation);
									
									// Matches on state set and obligation compared as sets, and on
									// the flag; passing new0.isEmpty() keeps final and non-final
									// variants apart.
									State o = findState(new0, newOblegation, new LinkedList<Tuple>(), new0.isEmpty(), states, eq);
									
									if (o != null)
									{
										boolean amIAlreadyThere = false;
										
										// An existing match is added only if it has no incoming
										// transition from q on this letter. Letters are compared
										// with ==, so only the same String object counts as equal.
										for (Transition u : o.getIncoming())
										{
											if (u.getActualState() == q && u.getInput() == i)
											{
												amIAlreadyThere = true;
												break;
											}
										}
										
										if (!amIAlreadyThere)
											next.add(o);
									}
									else
									{
										// A new state keeps id -1 until rename. It is queued so
										// its own successors get built, and it is recorded in fin
										// when its state set is empty.
										BuchiState c = new BuchiState(-1, new0, newOblegation, new LinkedList<Tuple>(), new0.isEmpty());
										states.add(c);
										next.add(c);
										worklist.add(c);
										
										if (new0.isEmpty())
											fin.add(c);
										
										eq.put(c, null);
									}
									
									counter2.count();
								}
							}
						}
						else
						{
							// Without an obligation the pick splits directly: targets outside acc
							// form the state set and targets in acc form the obligation. Example:
							// acc={a} and nextState={a,b} give state set {b} and obligation {a}.
							LinkedList<State> new0 = new LinkedList<State>();
							LinkedList<State> newOblegation = new LinkedList<State>();
							new0.addAll(nextState);
							new0.removeAll(acc);
							newOblegation.addAll(nextState);

							newOblegation.retainAll(acc);
							
							State o = findState(new0, newOblegation, new LinkedList<Tuple>(), new0.isEmpty(), states, eq);
							
							if (o != null)
							{
								boolean amIAlreadyThere = false;
								
								for (Transition u : o.getIncoming())
								{
									if (u.getActualState() == q && u.getInput() == i)
									{
										amIAlreadyThere = true;
										break;
									}
								}
								
								if (!amIAlreadyThere)
									next.add(o);
							}
							else
							{
								BuchiState c = new BuchiState(-1, new0, newOblegation, new LinkedList<Tuple>(), new0.isEmpty());
								states.add(c);
								next.add(c);
								
								if (new0.isEmpty())
									fin.add(c);
								
								worklist.add(c);
								eq.put(c, null);
							}
						}
						
						counter.count();
					}
					
					// Different picks can lead to the same state, so duplicates are removed before
					// the transition is built.
					compressList(next);
					
					if (!next.isEmpty())
					{
						// Keeps only successors still present in states. One transition per letter
						// then carries every successor of q and is registered on q's outgoing list
						// and on each target's incoming list, which the duplicate checks and
						// merging read.
						LinkedList<State> tempy = new LinkedList<State>();
						tempy.addAll(next);
						tempy.removeAll(states);
						next.removeAll(tempy);
						
						Transition t = new Transition(i, q, next);
						transitions.add(t);
						q.getOutgoing().add(t);
						
						for (State x : next)
						{
							x.getIncoming().add(t);
						}
					}
				}
			}
			else
			{
				for (String i : apa.getAlphabet())
				{
					LinkedList<State> next = new LinkedList<State>();
					LinkedList<LinkedList<Transition>> possibilities = new LinkedList<LinkedList<Transition>>();
					
					// Here the state set is empty, so the obligation states are the sources. Their
					// targets split by acc as above, and a successor is final when no target lands
					// outside acc.
					createListOfPossibleTransitions(bs.getOblegation(), apa.getTransitions(), i, possibilities);
					
					boolean valid = true;
					
					for (LinkedList<Transition> l : possibilities)
					{
						if (l.isEmpty())
							valid = false;
					}
					
					if (!valid)
						continue; // Keine gültigen Belegungen für diesen State and letter
					
					int size = bs.getOblegation().size();
					int[] valuesArray = new int[size];
					
					for (int u = 0; u < size; u++)
					{
						valuesArray[u] = possibilities.get(u).size();
					}
					
					Counter counter = new Counter(size, valuesArray);
					
					while (counter.getValue(size-1) < possibilities.get(size-1).size())
					{
						LinkedList<State> nextState = new LinkedList<State>();
						setSNext(possibilities, counter, nextState);
						
						LinkedList<State> newBasic = new LinkedList<State>();
						LinkedList<State> newOblegation = new LinkedList<State>();
						newBasic.addAll(nextState);
						newBasic.removeAll(acc);
						
						newOblegation.addAll(nextState);
						newOblegation.retainAll(acc);
						
						State o = findState(newBasic, newOblegation, new LinkedList<Tuple>(), newBasic.isEmpty(), states, eq);
						
						if (o != null)
						{
							boolean amIAlreadyThere = false;
							
							
							for (Transition u : o.getIncoming())
							{
								if (u.getActualState() == q && u.getInput() == i)
								{
									amIAlreadyThere = true;
									break;
								}
							}
							
							if (!amIAlreadyThere)
								next.add(o);
						}
						else
						{
							BuchiState c = new BuchiState(-1, newBasic, newOblegation, new LinkedList<Tuple>(), newBasic.isEmpty());
							states.add(c);
							next.add(c);
							worklist.add(c);
							
							if (newBasic.isEmpty())
								fin.add(c);
							
							eq.put(c, null);
						}
						
						counter.count();
					}
					
					compressList(next);
					
					if (!next.isEmpty())
					{
						LinkedList<State> tempy = new LinkedList<State>();
						tempy.addAll(next);
						tempy.removeAll(states);
						next.removeAll(tempy);
						
						Transition t = new Transition(i, q, next);
						
						transitions.add(t);
						q.getOutgoing().add(t);
						
						for (State x : next)
						{
							x.getIncoming().add(t);
						}
					}
				}
			}
			
			// Merging right after each expansion lets q absorb any other state with the same
			// outgoing transitions and flag, which removes that state from states, s0 and the
			// worklist.
			mergeEquivalentStates(q, states, transitions, worklist, s0, eq, false);
		}
		
		// Final states that were merged away during construction are dropped, so fin lists only
		// remaining states.
		LinkedList<State> temp = new LinkedList<State>();
		
		temp.addAll(fin);
		temp.removeAll(states);
		
		fin.removeAll(temp);
		
		return new BuchiAutomaton(states, s0, transitions, fin, apa.getAlphabet());
	}
	
	/**
	 * Wraps the parity automaton's own start-state and transition lists. Parity-2 states are
	 * passed in the accepting list and parity-1 states in the rejecting list; parity-0 states are
	 * in neither list.
	 */
	private static StreettRabinAutomaton parityToStreett(ParityAutomaton pa)
	{
		LinkedList<State> acc = new LinkedList<State>();
		LinkedList<State> rej = new LinkedList<State>();
		LinkedList<State> states = new LinkedList<State>();
		
		for (State s : pa.getStates())
		{
			ParityState ps = (ParityState) s;
			
			if (ps.getParity() == 1)
				rej.add(ps);
			else if (ps.getParity() == 2)
				acc.add(ps);
			
			states.add(ps);
		}
		
		return new StreettRabinAutomaton(states, pa.getStartStates(), pa.getTransitions(), acc, rej, pa.getAlphabet());
	}
	
	/**
	 * Same wrapping with parity 3 as rejecting and parity 2 as accepting; parities 0 and 1 fall in
	 * neither list.
	 */
	private static StreettRabinAutomaton parityToRabin(ParityAutomaton pa)
	{
		LinkedList<State> acc = new LinkedList<State>();
		LinkedList<State> rej = new LinkedList<State>();
		LinkedList<State> states = new LinkedList<State>();
		
		for (State s : pa.getStates())
		{
			ParityState ps = (ParityState) s;
			
			if (ps.getParity() == 3)
				rej.add(ps);
			else if (ps.getParity() == 2)
				acc.add(ps);
			
			states.add(ps);
		}
		
		return new StreettRabinAutomaton(states, pa.getStartStates(), pa.getTransitions(), acc, rej, pa.getAlphabet());
	}
	
	/**
	 * Ranking construction. Each new state holds a set of original states, an obligation set, a
	 * rank tuple per state and a flag, with ranks in 0..2n for n original states. Successors take
	 * the least rank of their non-good predecessors and may then lower it by one. Flagged states
	 * form the accepting set.
	 */
	private static BuchiAutomaton streettToBuchi(StreettRabinAutomaton sra)
	{
		int n = sra.getStates().size();
		
		LinkedList<State> buchiStates = new LinkedList<State>();
		LinkedList<State> A = new LinkedList<State>();
		LinkedList<Transition> transitions = new LinkedList<Transition>();
		LinkedList<State> B = new LinkedList<State>();
		HashMap<State, State> eq = new HashMap<State, State>();
		
		for (LinkedList<State> l : sra.getStartStates())
		{
			int size = l.size();
			// Each state of a start set gets a counter digit used as its rank in 0..2n; the loop
			// runs until the last digit reaches 2n+1.
			Counter c = new Counter(size, (2*n) + 1);
			
			while (c.getValue(size-1) != (2*n) + 1)
			{
				LinkedList<State> newOblegation = new LinkedList<State>();
				LinkedList<Tuple> f0 = new LinkedList<Tuple>();
				
				for (State i : l)
				{
					// indexOf returns the first occurrence, so positions match the counter digits
					// only when the start set repeats no state.
					int index = l.indexOf(i);
					// A bad state may not hold an odd rank; such an assignment leaves f0 shorter
					// than the set and is discarded below. Example with n=3 and start set {p}: a
					// bad p keeps ranks 0, 2, 4 and 6. A p that is neither bad nor good keeps all
					// seven ranks and joins the obligation for the even ones.
					if (sra.getBadStates().contains(i) && c.getValue(index) % 2 == 1)
					{
						continue;
					}
					else
					{
						f0.add(new Tuple(i, c.getValue(index)));
						
						if (c.getValue(index) % 2 == 0 && !sra.getGoodStates().contains(i))
							newOblegation.add(i);
					}
				}
				
				if (f0.size() != size)
				{
					c.count();
					continue;
				}
				else
				{
					BuchiState b = new BuchiState(0, l, newOblegation, f0, false);
					buchiStates.add(b);
					B.add(b);
					eq.put(b, null);
				}
				
				c.count();
			}
		}
		
		LinkedList<State> worklist = new LinkedList<State>();
		worklist.addAll(B);
		
		while (!worklist.isEmpty())
		{
			State q = worklist.getFirst();
			BuchiState bs = (BuchiState) q;
			worklist.removeFirst();
		
			for (String i : sra.getAlphabet())
			{
				LinkedList<State> next = new LinkedList<State>();
				LinkedList<LinkedList<Transition>> possibilities = new LinkedList<LinkedList<Transition>>();
				
				createListOfPossibleTransitions(bs.getStates(), sra.getTransitions(), i, possibilities);
				
				boolean valid = true;
				
				for (LinkedList<Transition> ll : possibilities)
				{
					if (ll.isEmpty())
						valid = false;
				}
				
				if(!valid)
					continue;
				
				int size = bs.getStates().size();
				int[] valuesArray = new int[size];
				
				for (int u = 0; u < size; u++)
				{
					valuesArray[u] = possibilities.get(u).size();
				}
				
				Counter counter = new Counter(size, valuesArray);
							
				while (counter.getValue(size-1) < possibilities.get(size-1).size())
				{
					LinkedList<State> nextStates = new LinkedList<State>();
					LinkedList<LinkedList<Tuple>> nextF = new LinkedList<LinkedList<Tuple>>();
					
					setSNext(possibilities, counter, nextStates);
					
					int[] values = new int[nextStates.size()];
					
					// Each target r gets the least rank, in the current tuples, among its non-good
					// predecessors under this pick, or 2n if there are none. Example: n=3 and r
					// reached from p with rank 4 (not good) and from good q with rank 2 gives rank
					// 4.
					for (State r : nextStates)
					{
						LinkedList<State> preds = new LinkedList<State>();
						
						findPredecessors(possibilities, counter, r, preds);
						
						int min = 2 * n;
						
						for (State s : preds)
						{
							if (!sra.getGoodStates().contains(s))
							{
								for (Tuple t : bs.getF())
								{
									int x = t.getValue();
									
									if (t.getState() == s && x < min)
										min = x;
								}
							}
						}
						
						if (min < 0)
						{
							min = 0;
						}
						
						values[nextStates.indexOf(r)] = min;
					}
					
					// nextF receives one tuple list per digit pattern, each rank either kept or
					// lowered by one and never below 0.
					setFNext(nextStates, values, nextF);
					
					// qMinus holds the targets that are not good states; only these can join the
					// new obligation when the current state is not flagged.
					LinkedList<State> qMinus = new LinkedList<State>();
					qMinus.addAll(nextStates);
					qMinus.removeAll(sra.getGoodStates());
					
					for (LinkedList<Tuple> l2 : nextF)
					{
						LinkedList<State> OK = new LinkedList<State>();
						
						// From a flagged state the obligation restarts with every target of even
						// rank. Otherwise a non-good target r stays obligated when one of its
						// predecessors in the current obligation had, in the current tuples, the
						// rank r now gets in l2.
						if (bs.isOk())
						{
							for (Tuple tt : l2)
							{
								if (tt.getValue() % 2 == 0)
									OK.add(tt.getState());
							}
						}
						else
						{
							for (State r : qMinus)
							{
								LinkedList<State> qPreds = new LinkedList<State>();
								
								findPredecessors(possibilities, counter, r, qPreds);
								
								LinkedList<State> qPredsInO = new LinkedList<State>();
								
								findPredecessorsInO(bs.getOblegation(), qPreds, qPredsInO);
								
								int curValue = 0;

								for (Tuple x : l2)
								{
									if (x.getState() == r)
									{
										curValue = x.getValue();
										break;
									}
								}
								
								fPEqualsfQ(qPredsInO, curValue, bs.getF(), r, OK);
							}
						}
						
						boolean flag = true;
						
						// A tuple list that gives a bad state an odd rank produces no successor.
						for (Tuple x : l2)
						{
							if (sra.getBadStates().contains(x.getState()) && x.getValue() % 2 == 1)
								flag = false;
						}
						
						if (flag)
						{
							State c1 = null;
							
							// An empty new obligation yields an extra flagged successor alongside
							// the unflagged one built below.
							if (OK.isEmpty())
							{
								c1 = findState(nextStates, OK, l2, true, buchiStates,eq);
							
								if (c1 != null)
								{
									boolean amIAlreadyThere = false;
									
									for (Transition t : c1.getIncoming())
									{
										if (t.getActualState() == q && t.getInput() == i)
										{
											amIAlreadyThere = true;
											break;
										}
									}
									
									if (!amIAlreadyThere)
										next.add(c1);
								}
								else
								{
									BuchiState c0 = new BuchiState(-1, nextStates, OK, l2, true);
									buchiStates.add(c0);
									next.add(c0);
									worklist.add(c0);
									eq.put(c0, null);
								}
							}
							
							// The unflagged successor is always added. findState checks tuples one
							// way only, so a stored state with extra tuples can still match.
							c1 = findState(nextStates, OK, l2, false, buchiStates,eq);
							
							if (c1 != null)
							{
								boolean amIAlreadyThere = false;
								
								for (Transition t : c1.getIncoming())
								{
									if (t.getActualState() == q && t.getInput() == i)
									{
										amIAlreadyThere = true;
										break;
									}
								}
								
								if (!amIAlreadyThere)
									next.add(c1);
							}
							else
							{
								BuchiState c0 = new BuchiState(-1, nextStates, OK, l2, false);
								buchiStates.add(c0);
								next.add(c0);
								worklist.add(c0);
								eq.put(c0, null);
							}
						}
					}
					
					counter.count();
				}
								
				compressList(next);
				
				if (!next.isEmpty())
				{
					LinkedList<State> tempy = new LinkedList<State>();
					tempy.addAll(next);
					tempy.removeAll(buchiStates);
					next.removeAll(tempy);
					
					Transition t = new Transition(i, q, next);
					
					transitions.add(t);
					q.getOutgoing().add(t);
					
					for (State x : next)
					{
						x.getIncoming().add(t);
					}
				}
			}
			
			mergeEquivalentStates(q, buchiStates, transitions, worklist, B, eq, false);
		}
		
		// Accepting states are those whose flag is set, collected after all merging so only
		// remaining states count.
		for (State s : buchiStates)
		{
			BuchiState b = (BuchiState) s;
			
			if (b.isOk())
				A.add(s);
		}
		
		return new BuchiAutomaton(buchiStates, B, transitions, A, sra.getAlphabet());
	}
	
	/**
	 * Rabin variant of the ranking construction. Besides state set, obligation and rank tuples,
	 * each state carries a phase of 0, 1 or 2, and phase-2 states form the accepting set. It uses
	 * the phase overload of findState and does not merge states.
	 */
	private static BuchiAutomaton rabinToBuchi(StreettRabinAutomaton sra)
	{
		int n = sra.getStates().size();
		
		LinkedList<State> buchiStates = new LinkedList<State>();
		LinkedList<State> A = new LinkedList<State>();
		LinkedList<Transition> transitions = new LinkedList<Transition>();
		LinkedList<State> B = new LinkedList<State>();
		
		for (LinkedList<State> l : sra.getStartStates())
		{
			int size = l.size();
			Counter c = new Counter(size, (2*n) + 1);
			
			while (c.getValue(size-1) != (2*n) + 1)
			{
				LinkedList<State> newOblegation = new LinkedList<State>();
				LinkedList<Tuple> f0 = new LinkedList<Tuple>();
				
				for (State i : l)
				{
					int index = l.indexOf(i);
					if (sra.getBadStates().contains(i) && c.getValue(index) % 2 == 1)
					{
						continue;
					}
					else
					{
						f0.add(new Tuple(i, c.getValue(index)));
						
						// Unlike the Streett version, every non-good start state enters the
						// obligation whatever its rank, and start states begin in phase 0.
						if (!sra.getGoodStates().contains(i))
							newOblegation.add(i);
					}
				}
				
				if (f0.size() != size)
				{
					c.count();
					continue;
				}
				else
				{
					BuchiState b = new BuchiState(0, l, newOblegation, f0, 0);
					buchiStates.add(b);
					B.add(b);
				}
				
				c.count();
			}
		}
		
		LinkedList<State> worklist = new LinkedList<State>();
		worklist.addAll(B);
		
		while (!worklist.isEmpty())
		{
			State q = worklist.getFirst();
			BuchiState bs = (BuchiState) q;
			worklist.removeFirst();
			
			for (String i : sra.getAlphabet())
			{
				LinkedList<State> next = new LinkedList<State>();
				LinkedList<LinkedList<Transition>> possibilities = new LinkedList<LinkedList<Transition>>();
				
				createListOfPossibleTransitions(bs.getStates(), sra.getTransitions(), i, possibilities);
				
				boolean valid = true;
				
				for (LinkedList<Transition> ll : possibilities)
				{
					if (ll.isEmpty())
						valid = false;
				}
				
				if(!valid)
					continue;
				
				int size = bs.getStates().size();
				int[] valuesArray = new int[size];
				
				for (int u = 0; u < size; u++)
				{
					valuesArray[u] = possibilities.get(u).size();
				}
				
				Counter counter = new Counter(size, valuesArray);
				
				while (counter.getValue(size-1) < possibilities.get(size-1).size())
				{
					LinkedList<State> nextStates = new LinkedList<State>();
					LinkedList<LinkedList<Tuple>> nextF = new LinkedList<LinkedList<Tuple>>();
					
					setSNext(possibilities, counter, nextStates);
					
					int[] values = new int[nextStates.size()];
					
					for (State r : nextStates)
					{
						LinkedList<State> preds = new LinkedList<State>();
						
						findPredecessors(possibilities, counter, r, preds);
						
						// The least rank is taken over all predecessors, good ones included, and
						// defaults to 2n.
						int min = 2 * n;
						
						for (State s : preds)
						{
							for (Tuple t :bs.getF())
							{
								int x = t.getValue();
								
								if (t.getState() == s && x < min)
									min = x;
							}
						}
						
						if (min < 0)
						{
							min = 0;
						}
						
						values[nextStates.indexOf(r)] = min;
					}
					
					setFNext(nextStates, values, nextF);
					
					LinkedList<State> qMinus = new LinkedList<State>();
					qMinus.addAll(nextStates);
					qMinus.removeAll(sra.getGoodStates());
					
					// The current state's phase decides which next phases p are allowed.
					int nextPhase = bs.getPhase();
					
					for (int p = 0; p < 3; p++)
					{
						for (LinkedList<Tuple> l2 : nextF)
						{
							LinkedList<State> OKPlus = new LinkedList<State>();
							boolean empty = bs.getOblegation().isEmpty();
							
							// Phase 0 stays 0 with a non-empty obligation, or moves to 0 or 1 with
							// an empty one. Phase 1 stays 1, or moves to 1 or 2 once the
							// obligation is empty. Phase 2 always allows 0 and, with a non-empty
							// obligation, also 2.
							if (!((nextPhase == 2 && p == 0) || (!empty && nextPhase == p) || (empty && nextPhase == 0 && (p == 0 || p == 1)) || (empty && nextPhase == 1 && (p == 1 || p == 2))))
								continue;
							
							// Leaving phase 2 for phase 0 restarts the obligation with all
							// non-good targets.
							if (nextPhase == 2 && p == 0)
								OKPlus.addAll(qMinus);
							else
							{
								// Phase 0 to 0 keeps a non-good target obligated when any of its
								// predecessors was in the obligation; ranks play no part.
								if (nextPhase == 0 && p == 0)
								{
									for (State r : qMinus)
									{
										LinkedList<State> qPreds = new LinkedList<State>();
										
										findPredecessors(possibilities, counter, r, qPreds);							
										LinkedList<State> qPredsInO = new LinkedList<State>();
										findPredecessorsInO(bs.getOblegation(),qPreds, qPredsInO);
										
										if (!qPredsInO.isEmpty())
											OKPlus.add(r);
									}
								}
								else if (nextPhase == 0 && p == 1)
								{
									// Phase 0 to 1 obligates every target of even rank.
									for (Tuple tt : l2)
									{
										if (tt.getValue() % 2 == 0)
											OKPlus.add(tt.getState());
									}
								}
								else if (nextPhase == 1 && p == 1)
								{
									// Phase 1 to 1 checks every target, good ones included, and
									// keeps r when an obligated predecessor had the rank r now
									// gets. The moves 1 to 2 and 2 to 2 leave the obligation
									// empty.
									for (State r : nextStates)
									{
										LinkedList<State> qPreds = new LinkedList<State>();
										
										findPredecessors(possibilities, counter, r, qPreds);
										LinkedList<State> qPredsInO = new LinkedList<State>();

										findPredecessorsInO(bs.getOblegation(), qPreds, qPredsInO);
										
										int currentRank = 0;
										
										for (Tuple t : l2)
										{
											if (t.getState() == r)
											{
												currentRank = t.getValue();
												break;
											}
										}
										
										fPEqualsfQ(qPredsInO, currentRank, bs.getF(), r, OKPlus);
									}
								}
							}
							
							boolean valid2 = true;
							
							for (Tuple t : l2)
							{
								if (sra.getBadStates().contains(t.getState()) && t.getValue() % 2 == 1)
									valid2 = false;
							}
							
							if (!valid2)
								continue;
							
							// An existing state with equal sets, covering tuples and the same
							// phase is reused; otherwise a new state is created and queued.
							if (findState(nextStates, OKPlus, l2, p, buchiStates) != null)
							{
								State c0 = findState(nextStates, OKPlus, l2, p, buchiStates);

								next.add(c0);
							}
							else
							{
								State c0 = new BuchiState(0, nextStates, OKPlus, l2, p);
								buchiStates.add(c0);
								next.add(c0);
								worklist.add(c0);
							}
						}
					}
					
					counter.count();
				}
				
				compressList(next);
				
				// Every letter not skipped above adds one transition from q to next, also when
				// next is empty; states' outgoing and incoming lists are not updated here.
				transitions.add(new Transition(i, q, next));
			}
		}
		
		for (State s : buchiStates)
		{
			BuchiState b = (BuchiState) s;
			
			// Accepting states are the phase-2 states.
			if (b.getPhase() == 2)
				A.add(s);
		}
		
		return new BuchiAutomaton(buchiStates, B, transitions, A, sra.getAlphabet());
	}
	
	/**
	 * Folds into s every other state t that has the same number of outgoing transitions as s (at
	 * least one) and the same flag, where each transition of s matches one of t's on the same
	 * letter object with the same target set. t's incoming transitions are redirected to s, its
	 * outgoing ones are moved to s or joined with s's transition on that letter, and eq records t
	 * to s.
	 */
	private static void mergeEquivalentStates(State s, LinkedList<State> buchiStates, LinkedList<Transition> transitions, LinkedList<State> worklist, LinkedList<State> B, HashMap<State, State> eq, boolean minimize)
	{
		LinkedList<State> temp = new LinkedList<State>();
		LinkedList<State> deleted = new LinkedList<State>();

		temp.addAll(buchiStates);
		temp.remove(s);
		
		for (State t : temp)
		{
			if (deleted.contains(t))
				continue;
			
			boolean equivalent = (s.getOutgoing().size() > 0 && s.getOutgoing().size() == t.getOutgoing().size());
			
			for (Transition u : s.getOutgoing())
			{
				boolean found = false;
				
				for (Transition v : t.getOutgoing())
				{
					if (u.getInput() == v.getInput() && u.getNextState().containsAll(v.getNextState())  && v.getNextState().containsAll(u.getNextState()))
					{
						found = true;
						break;
					}
				}
				
				equivalent = equivalent && found;
				
				if (!equivalent)
					break;
			}
			
			if (equivalent && ((BuchiState)s).isOk() == ((BuchiState)t).isOk()) // equivalent merge!
			{
				LinkedList<Transition> workList = new LinkedList<Transition>();
				workList.addAll(t.getIncoming());
				
				for (Transition u : workList)
				{
					// t leaves u's targets. s is added unless it is already a target or already
					// has an incoming transition with u's letter and source. A transition left
					// without targets is removed from transitions and from its source.
					u.getNextState().remove(t);
					
					boolean flag = true;
					
					for (Transition v : s.getIncoming())
					{
						if (u.getInput() == v.getInput() && u.getActualState() == v.getActualState())
						{
							flag = false;
							break;
						}
					}

					if (!u.getNextState().contains(s) && flag)
					{
						u.getNextState().add(s);
						s.getIncoming().add(u);
					}
					
					if (u.getNextState().isEmpty())
					{
						transitions.remove(u);
						u.getActualState().getOutgoing().remove(u);
					}
				}
				
				workList.clear();
				
				workList.addAll(t.getOutgoing());
				
				for (Transition u : workList)
				{
					t.getOutgoing().remove(u);
					
					boolean flag = true;
					LinkedList<State> newT = new LinkedList<State>();
					newT.addAll(u.getNextState());
					
					// If s already has a transition on this letter, that transition's targets
					// become the union with u's, incoming lists are rebuilt for the new target
					// set, and u is dropped. Otherwise u simply changes its source to s.
					for (Transition v : s.getOutgoing())
					{
						if (u.getInput() == v.getInput())
						{
							flag = false;
							newT.addAll(v.getNextState());
							compressList(newT);
							
							for (State r : u.getNextState())
								r.getIncoming().remove(u);
							
							for (State r : v.getNextState())
								r.getIncoming().remove(v);
							
							v.setNextState(newT);
							
							for (State r : v.getNextState())
								r.getIncoming().add(v);
							
							transitions.remove(u);
							break;
						}
					}
					
					if (flag)
					{
						u.setActualState(s);
						s.getOutgoing().add(u);
					}
				}
				
				// s becomes a start state if t was one, so the merge does not lose a start.
				if (B.contains(t) && !B.contains(s))
					B.add(s);
				
				// Marks t so the rest of the loop skips it, and takes it out of states, worklist
				// and start list; through eq, findState reaches s from t.
				deleted.add(t);
				eq.put(t, s);
				buchiStates.remove(t);
				worklist.remove(t);
				B.remove(t);
			}
		}
		
		if (minimize)
		{
			minimize(buchiStates, transitions, worklist, B);
			System.err.println("This is never ever gonna happen!");
		}
	}
	
	/**
	 * Looks among all states ever recorded in eq for one whose state set and obligation equal next
	 * and next2 as sets, whose tuples include a tuple with the same state and value for each tuple
	 * of f, and whose flag equals isOk. A merged match is replaced by the end of its eq chain, and
	 * with several matches the first in HashMap order wins; returns null if none matches.
	 */
	private static State findState(LinkedList<State> next, LinkedList<State> next2, LinkedList<Tuple> f, boolean isOk, LinkedList<State> States, HashMap<State, State> eq)
	{
		for (State s : eq.keySet())
		{
			BuchiState b = (BuchiState) s;
			
			if (b.getStates().containsAll(next) && next.containsAll(b.getStates()) && b.getOblegation().containsAll(next2) && next2.containsAll(b.getOblegation()))
			{
				int counter = 0;
				
				for (Tuple t1 : f)
				{
					for (Tuple t2 : b.getF())
					{
						if (t1.getState() == t2.getState() && t1.getValue() == t2.getValue())
						{
							counter++;
							break;
						}
					}
				}
				
				if (counter == f.size() && isOk == b.isOk())
				{
					// follow the merge chain to the state that replaced this one
					while (eq.get(s) != null)
					{
						s = eq.get(s);
					}
					return s;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same matching with phase in place of the flag, over the given list in order and without an
	 * eq chain.
	 */
	private static State findState(LinkedList<State> next, LinkedList<State> next2, LinkedList<Tuple> f, int phase, LinkedList<State> States)
	{
		for (State s : States)
		{
			BuchiState b = (BuchiState) s;
			
			if (b.getStates().containsAll(next) && next.containsAll(b.getStates()) && b.getOblegation().containsAll(next2) && next2.containsAll(b.getOblegation()))
			{
				int counter = 0;
				
				for (Tuple t1 : f)
				{
					for (Tuple t2 : b.getF())
					{
						if (t1.getState() == t2.getState() && t1.getValue() == t2.getValue())
						{
							counter++;
							break;
						}
					}
				}
				
				if (counter == f.size() && phase == b.getPhase())
				{
					return s;
				}
			}
		}
		
		return null;
	}
	
	private static void minimize(LinkedList<State> buchiStates, LinkedList<Transition> transitions, LinkedList<State> worklist, LinkedList<State> B)
	{
		// Starting sizes differ from c and d so at least one pass runs. A pass removes states
		// without outgoing transitions that are not queued, and non-start states whose incoming
		// transitions are all single-target self-loops.
		int a = 1;
		int b = 1;
		
		int c = 0; 
		int d = 0;
		
		// repeat until a pass removes neither states nor transitions
		while (c != a || d != b)
		{
			a = buchiStates.size();
			b = transitions.size();
			
			LinkedList<State> worklist2 = new LinkedList<State>();
			LinkedList<State> actualState = new LinkedList<State>();
			
			for (State s : buchiStates)
			{
				if (s.getOutgoing().isEmpty())
					worklist2.add(s);
				else
				{
					boolean isLoop = true;
					for (Transition t : s.getIncoming())
					{
						if (!(t.getActualState() == s && t.getNextState().size() == 1))
							isLoop = false;
					}
					
					if (isLoop)
						actualState.add(s);
				}
			}
			
			actualState.removeAll(B);
			worklist2.removeAll(worklist);
			worklist2.addAll(actualState);
			
			eliminateStates(buchiStates, transitions, worklist, B, worklist2);
			
			c = buchiStates.size();
			d = transitions.size();
		}
	}
	
	/**
	 * Removes the given states from the state, start and work lists and deletes their outgoing
	 * transitions from transitions. It also strips them from the targets of their incoming
	 * transitions and deletes any transition left with no target.
	 */
	private static void eliminateStates(LinkedList<State> buchiStates, LinkedList<Transition> transitions, LinkedList<State> worklist, LinkedList<State> B, LinkedList<State> worklist2)
	{
		buchiStates.removeAll(worklist2);
		B.removeAll(worklist2);
		worklist.removeAll(worklist2);
		
		for (State s : worklist2)
		{
			LinkedList<Transition> temp = new LinkedList<Transition>();
			temp.addAll(s.getOutgoing());
			
			for (Transition t : temp)
			{
				transitions.remove(t);
				s.getOutgoing().remove(t);
			}
			
			temp = new LinkedList<Transition>();
			temp.addAll(s.getIncoming());
			
			for (Transition t : temp)
			{
				t.getNextState().remove(s);
				s.getIncoming().remove(t);
				
				if (t.getNextState().isEmpty())
					transitions.remove(t);
			}
		}
	}
	
	/**
	 * Deduplicates in place through a HashSet using State's equals and hashCode; the result
	 * follows the set's iteration order, not the original order.
	 */
	private static void compressList(LinkedList<State> states)
	{
		HashSet<State> hash = new HashSet<State>(states);
		states.clear();
		states.addAll(hash);
	}
	
	/**
	 * Collects the source of each picked transition whose target set contains r; digit u of
	 * counter selects that transition in possibilities.get(u).
	 */
	private static void findPredecessors(LinkedList<LinkedList<Transition>> possibilities, Counter counter, State r, LinkedList<State> preds)
	{
		for (int u = 0; u < possibilities.size(); u++)
		{
			Transition t = possibilities.get(u).get(counter.getValue(u));
			
			if (t.getNextState().contains(r))
			{
				preds.add(t.getActualState());
			}
		}
	}
	
	/**
	 * Fills list with one bucket per entry of states, at the same position, holding every
	 * transition from that state whose input equals the letter. Positions come from indexOf, so a
	 * repeated state only fills its first bucket, and a state with no transition on the letter
	 * leaves its bucket empty.
	 */
	private static void createListOfPossibleTransitions(LinkedList<State> states, LinkedList<Transition> transitions, String input, LinkedList<LinkedList<Transition>> list)
	{
		for (int u = 0; u < states.size(); u++)
		{
			list.add(new LinkedList<Transition>());
		}

		for (Transition t : transitions)
		{
			if (states.contains(t.getActualState()) && t.getInput().equals(input))
			{
				list.get(states.indexOf(t.getActualState())).add(t);
			}
		}
	}
	
	/**
	 * Unions the target sets of the transitions that counter picks, one per position, then
	 * deduplicates.
	 */
	private static void setSNext(LinkedList<LinkedList<Transition>> transitions, Counter counter, LinkedList<State> nextState)
	{
		for (int u = 0; u < transitions.size(); u++)
		{
			Transition t = transitions.get(u).get(counter.getValue(u));
			nextState.addAll(t.getNextState());
		}
		
		compressList(nextState);
	}
	
	/**
	 * Uses a Counter with one binary digit per state. For each digit pattern it builds a tuple
	 * list in which state i keeps ranks[i] under digit 0 and gets ranks[i]-1, floored at 0, under
	 * digit 1. Example: ranks {4, 1} give lists (4,1), (3,1), (4,0) and (3,0), while a rank of 0
	 * gives the same tuple both ways, so lists can repeat.
	 */
	private static void setFNext(LinkedList<State> statesOfS, int[] ranks, LinkedList<LinkedList<Tuple>> nextF)
	{
		Counter counter = new Counter(statesOfS.size(), 2);
		int u = 0;
		
		while (counter.getValue(statesOfS.size()-1) <= 1)
		{
			nextF.add(new LinkedList<Tuple>());
			
			for (int i = 0; i < statesOfS.size(); i++)
			{
				State curState = statesOfS.get(i);
				int value = ranks[i];
				
				if (counter.getValue(i) == 0)
				{
					nextF.get(u).add(new Tuple(curState, value));
				}
				else
				{
					if (value - 1 >= 0)
						nextF.get(u).add(new Tuple(curState, value - 1));
					else
						nextF.get(u).add(new Tuple(curState, 0));
				}
			}
			counter.count();
			u++;
		}
	}
	
	/**
	 * Keeps, in order, the predecessors that are in the obligation list.
	 */
	private static void findPredecessorsInO(LinkedList<State> oblegation, LinkedList<State> preds, LinkedList<State> toBeFilled)
	{
		for (State s : preds)
		{
			if (oblegation.contains(s))
				toBeFilled.add(s);
		}
	}
	
	/**
	 * Adds r to OK when at least one predecessor has a tuple with exactly the given rank, stopping
	 * at the first hit. Example: rank 2, tuples (p,2) and (q,4), and predecessors {q, p} add r.
	 */
	private static void fPEqualsfQ(LinkedList<State> qPreds, int rank, LinkedList<Tuple> tuple, State r, LinkedList<State> OK)
	{
		boolean flag = false;
		
		for (State s : qPreds)
		{
			for (Tuple t : tuple)
			{
				if (t.getState() == s && t.getValue() == rank)
				{
					flag = true;
					break;
				}
			}
			
			if (flag)
				break;
		}
		
		if (flag)
			OK.add(r);
	}
}

package de.cylazo.isp.rltlconv.automata

import de.cylazo.isp.buchi.BuchiAutomaton
import de.cylazo.isp.rltlconv.formula.Alphabet

import scala.collection.JavaConverters._
import scala.collection.mutable

/** A Moore machine with one successor per state and letter of the alphabet. */
case class Moore(start: State, labels: Map[State, Verdict], transitions: Map[State, Map[String, State]],
                 alphabet: Alphabet) {
  /** Merges the states no word tells apart, each block named after its least name. */
  def toMinimizedMoore: Moore = {
    def numbered[T](m: Map[State, T]): Map[State, Int] = {
      val number = m.values.toList.distinct.zipWithIndex.toMap
      m.map { case (s, v) => s -> number(v) }
    }
    val states = labels.keys.toList.sortBy(_.name)
    var block = numbered(labels)
    var blocks = 0
    while (block.values.toSet.size != blocks) {
      blocks = block.values.toSet.size
      val previous = block
      block = numbered(states.map(s => s -> (previous(s), alphabet.letters.map(l => previous(transitions(s)(l))))).toMap)
    }
    val name = states.groupBy(block).values.flatMap(members => members.map(_ -> members.head)).toMap
    Moore(name(start), labels.filter(e => name(e._1) == e._1),
      transitions.collect { case (s, out) if name(s) == s => s -> out.map { case (l, t) => l -> name(t) } }, alphabet)
  }

  /** Joins the letters of each edge into a disjunction of their valuations. */
  def toDnfMoore: DnfMoore = DnfMoore(start, labels, transitions.map { case (s, out) =>
    s -> out.groupBy(_._2).map { case (t, edges) => t -> edges.keySet.map(alphabet.valuation) }
  }, alphabet.propositions.toList.sorted)
}

object Moore {
  /** The states of a Büchi automaton from which it accepts some word, and their successors. */
  private class Live(buchi: BuchiAutomaton) {
    private val edges = for (t <- buchi.getTransitions.asScala; n <- t.getNextState.asScala)
      yield (t.getInput, t.getActualState.getId, n.getId)
    private val successors = edges.groupBy(_._2).map { case (s, es) => s -> es.map(_._3).toSet }

    private def reachable(from: Set[Int]): Set[Int] = {
      var seen = from
      var todo = from.toList
      while (todo.nonEmpty) {
        val next = successors.getOrElse(todo.head, Set()) -- seen
        seen ++= next
        todo = next.toList ++ todo.tail
      }
      seen
    }

    private val looping = buchi.getFinalStates.asScala.map(_.getId).filter(f => reachable(successors.getOrElse(f, Set()))(f))
    private val live = buchi.getStates.asScala.map(_.getId).filter(s => reachable(Set(s)).exists(looping.contains)).toSet
    val start: Set[Int] = buchi.getStartStates.asScala.map(_.getId).toSet & live

    def step(from: Set[Int], letter: String): Set[Int] =
      edges.collect { case (l, s, t) if l == letter && from(s) && live(t) => t }.toSet
  }

  /**
   * The LTL3 monitor: the subset construction of both automata on their live states; False once
   * the formula's part is empty, True once its complement's part is, Unknown otherwise.
   */
  def monitor(formula: BuchiAutomaton, complement: BuchiAutomaton, alphabet: Alphabet): Moore = {
    val (positive, negative) = (new Live(formula), new Live(complement))
    val states = mutable.LinkedHashMap[(Set[Int], Set[Int]), State]()
    val todo = mutable.Queue[(Set[Int], Set[Int])]()
    def state(subsets: (Set[Int], Set[Int])): State = states.getOrElseUpdate(subsets, {
      todo += subsets
      State(subsets._1.toList.sorted.mkString("{", ",", "}") + subsets._2.toList.sorted.mkString("{", ",", "}"))
    })
    val start = state((positive.start, negative.start))
    val transitions = mutable.Map[State, Map[String, State]]()
    while (todo.nonEmpty) {
      val (p, n) = todo.dequeue()
      transitions(states((p, n))) = alphabet.letters.map(l => l -> state((positive.step(p, l), negative.step(n, l)))).toMap
    }
    val labels = states.map { case ((p, n), s) => s -> (if (p.isEmpty) False else if (n.isEmpty) True else Unknown) }
    Moore(start, labels.toMap, transitions.toMap, alphabet)
  }
}

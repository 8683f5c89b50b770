package de.cylazo.isp.rltlconv.automata

import de.cylazo.isp.rltlconv.ccode.txt.cCode

/**
 * A Moore machine whose edges carry conditions in disjunctive normal form: each conjunction maps
 * propositions to the value they must have; from each state the conditions of its edges are exclusive.
 */
case class DnfMoore(start: State, labels: Map[State, Verdict], transitions: Map[State, Map[State, Set[Map[String, Boolean]]]],
                    propositions: List[String]) {
  /** Replaces each condition by a cover with prime implicants. */
  def toEdgeMinimizedDnfMoore: DnfMoore =
    copy(transitions = transitions.map { case (s, out) => s -> out.map { case (t, dnf) => t -> DnfMoore.minimize(dnf) } })

  /** The target of the edge whose condition the valuation satisfies, if there is one. */
  def step(state: State, valuation: Map[String, Boolean]): Option[State] = transitions(state).collectFirst {
    case (target, dnf) if dnf.exists(_.forall { case (p, v) => valuation.get(p).contains(v) }) => target
  }

  /**
   * The monitor in C, its states named as by NameStates: transit(assignment) follows an edge and
   * prints the label of the state entered.
   */
  def toCCode: String = {
    val named = NameStates.toNamedStates(this)
    val fields = DnfMoore.fields(propositions)
    def condition(dnf: Set[Map[String, Boolean]]) = dnf.map(c => if (c.isEmpty) "1" else c.map { case (p, v) =>
      (if (v) "assignment." else "!assignment.") + fields(p)
    }.mkString("(", " && ", ")")).mkString(" || ")
    cCode(named.start.name, named.labels.keySet.map(_.name), propositions.map(fields),
      named.labels.map { case (s, l) => s.name -> l.toString },
      named.transitions.map { case (s, out) => s.name -> out.map { case (t, dnf) => t.name -> condition(dnf) } }).body
  }
}

object DnfMoore {
  /**
   * The C field of each proposition: each character but letters, digits and _ becomes _, and a leading
   * digit gets a _ first; a name that an earlier proposition took gets the lowest number from 2 that makes it new.
   */
  private def fields(propositions: List[String]): Map[String, String] = propositions.foldLeft(Map[String, String]()) { (taken, p) =>
    val name = p.replaceAll("\\W", "_").replaceFirst("^(?=\\d)", "_")
    taken + (p -> (name #:: Stream.from(2).map(name + _)).find(n => !taken.values.exists(_ == n)).get)
  }

  /** Quine-McCluskey on the full valuations of a condition, then a greedy cover. */
  private def minimize(valuations: Set[Map[String, Boolean]]): Set[Map[String, Boolean]] = {
    def mergeable(t: Map[String, Boolean], terms: Set[Map[String, Boolean]]) =
      t.collect { case (p, v) if terms(t.updated(p, !v)) => t - p }
    var terms = valuations
    var primes = Set[Map[String, Boolean]]()
    while (terms.nonEmpty) {
      primes ++= terms.filter(t => mergeable(t, terms).isEmpty)
      terms = terms.flatMap(t => mergeable(t, terms))
    }
    def covers(term: Map[String, Boolean], valuation: Map[String, Boolean]) = term.forall(valuation.toSet)
    var open = valuations
    var cover = Set[Map[String, Boolean]]()
    while (open.nonEmpty) {
      val best = primes.maxBy(p => open.count(covers(p, _)))
      cover += best
      open = open.filterNot(covers(best, _))
    }
    cover
  }
}

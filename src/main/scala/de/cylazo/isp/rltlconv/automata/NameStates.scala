/*
 * Renames a DnfMoore's states q0, q1, ... by breadth-first visit, dropping states unreachable from
 * the start.
 */
package de.cylazo.isp.rltlconv.automata

object NameStates {
  /** Renames the states q0, q1, ... in breadth-first order from the start state. */
  def toNamedStates(moore: DnfMoore): DnfMoore = {
    var order = Vector(moore.start)
    var i = 0
    while (i < order.size) {
      // Successors are sorted by name so the numbering is deterministic; e.g. a start with edges
      // to b and a names a q1 and b q2.
      order ++= moore.transitions(order(i)).keys.toList.sortBy(_.name).filterNot(order.contains)
      i += 1
    }
    val name = order.zipWithIndex.map { case (s, n) => s -> State("q" + n) }.toMap
    DnfMoore(name(moore.start), moore.labels.collect { case (s, l) if name.contains(s) => name(s) -> l },
      order.map(s => name(s) -> moore.transitions(s).map { case (t, dnf) => name(t) -> dnf }).toMap, moore.propositions)
  }
}

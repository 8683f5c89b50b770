package de.cylazo.isp.rltlconv.automata

/**
 * A nondeterministic automaton on finite words with the states 0 until size; an edge
 * (source, label, target) reads one letter that its label (a regex atom such as a or true) admits.
 */
case class Nfa(size: Int, start: Set[Int], accepting: Set[Int], edges: Set[(Int, String, Int)]) {
  private def shift(by: Int): Nfa =
    Nfa(size, start.map(_ + by), accepting.map(_ + by), edges.map { case (s, l, t) => (s + by, l, t + by) })

  private def acceptsEmpty: Boolean = start.exists(accepting)

  /** Edges into accepting states also lead, on the same letter, to each given state. */
  private def restart(to: Set[Int]): Set[(Int, String, Int)] =
    for ((s, l, t) <- edges if accepting(t); n <- to) yield (s, l, n)

  /** Union: both automata side by side. */
  def |(other: Nfa): Nfa = {
    val o = other.shift(size)
    Nfa(size + o.size, start ++ o.start, accepting ++ o.accepting, edges ++ o.edges)
  }

  /** Concatenation: a word of this, then a word of other. */
  def ~(other: Nfa): Nfa = {
    val o = other.shift(size)
    Nfa(size + o.size, if (acceptsEmpty) start ++ o.start else start,
      if (o.acceptsEmpty) accepting ++ o.accepting else o.accepting, edges ++ o.edges ++ restart(o.start))
  }

  /** Kleene star: a new start state, which accepts, reads what the start states read. */
  def star: Nfa = {
    val loop = edges ++ restart(start)
    Nfa(size + 1, Set(size), accepting + size, loop ++ (for ((s, l, t) <- loop if start(s)) yield (size, l, t)))
  }
}

object Nfa {
  def letter(label: String): Nfa = Nfa(2, Set(0), Set(1), Set((0, label, 1)))

  val epsilon: Nfa = Nfa(1, Set(0), Set(0), Set())
}

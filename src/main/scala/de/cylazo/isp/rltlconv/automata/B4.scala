package de.cylazo.isp.rltlconv.automata

/**
 * The four truth values ordered B4False < B4PresumablyFalse < B4PresumablyTrue < B4True. In an
 * automaton state the middle values tell whether a run staying there forever accepts.
 */
sealed abstract class B4(private val rank: Int) {
  def join(other: B4): B4 = if (rank >= other.rank) this else other

  def meet(other: B4): B4 = if (rank <= other.rank) this else other

  def unary_! : B4 = B4.values(3 - rank)
}

case object B4False extends B4(0)
case object B4PresumablyFalse extends B4(1)
case object B4PresumablyTrue extends B4(2)
case object B4True extends B4(3)

object B4 {
  private val values = Vector(B4False, B4PresumablyFalse, B4PresumablyTrue, B4True)
}

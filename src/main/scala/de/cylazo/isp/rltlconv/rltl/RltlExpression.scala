package de.cylazo.isp.rltlconv.rltl

import java.util.LinkedList

import de.cylazo.isp.buchi.{ParityAutomaton, ParityState, State, Transition}
import de.cylazo.isp.rltlconv.automata.{B4, B4False, B4PresumablyFalse, B4PresumablyTrue, B4True, BoolAnd, BoolElement, BoolOr, ParsingException, PosBool}
import de.cylazo.isp.rltlconv.formula.{Alphabet, Options}
import de.cylazo.isp.rltlconv.regex.{AnyLetter, Epsilon, RegexExpression}

import scala.collection.JavaConverters._
import scala.collection.mutable

/**
 * An RLTL expression. It is its own alternating parity automaton: the states are pairs
 * (B4, expression), and delta gives the states that must hold from the next letter on.
 */
sealed abstract class RltlExpression {
  def delta(symbol: String): PosBool[(B4, RltlExpression)]

  def guessAlphabet: Set[String]

  def checkAlphabet(alphabet: Set[String]): Unit = {
    val unknown = guessAlphabet -- alphabet
    if (unknown.nonEmpty) throw ParsingException("Not in the alphabet: " + unknown.mkString(", "))
  }

  /** The automaton from the state of this expression; a true state loops on every letter. */
  def toParityAutomaton(alphabet: Alphabet, options: Options): ParityAutomaton = {
    val letters = new LinkedList[String](alphabet.letters.asJava)
    val states = mutable.LinkedHashMap[(B4, RltlExpression), ParityState]()
    val todo = mutable.Queue[(B4, RltlExpression)]()
    def node(s: (B4, RltlExpression)): ParityState =
      states.getOrElseUpdate(s, { todo += s; new ParityState(states.size, RltlExpression.parity(s)) })
    val start = new LinkedList[State](List(node((RltlExpression.b4(this), this))).asJava)
    val transitions = new LinkedList[Transition]()
    while (todo.nonEmpty) {
      val s = todo.dequeue()
      for (letter <- letters.asScala; model <- options.simplification(s._2.delta(letter)).minimalModels()) {
        val targets = if (model.isEmpty) List(RltlExpression.trueState.element) else model
        transitions.add(new Transition(letter, states(s), new LinkedList[State](targets.map(node).asJava)))
      }
    }
    new ParityAutomaton(new LinkedList[State](states.values.asJavaCollection), new LinkedList(List(start).asJava),
      transitions, letters)
  }
}

object RltlExpression {
  val trueState: BoolElement[(B4, RltlExpression)] = BoolElement((B4True, Complementation(Empty)))
  val falseState: BoolElement[(B4, RltlExpression)] = BoolElement((B4False, Empty))

  /** Whether a run that stays in the expression's state forever accepts (the presumable values). */
  private def b4(e: RltlExpression): B4 = e match {
    case Empty => B4False
    case Complementation(x) => !b4(x)
    case _: WeakPower => B4PresumablyTrue
    case _ => B4PresumablyFalse
  }

  private def state(e: RltlExpression): PosBool[(B4, RltlExpression)] = BoolElement((b4(e), e))

  /**
   * Max parity, even wins: 2 for an accepting loop, 1 for a rejecting one, and 3 for the
   * complement of an accepting loop (complementation shifts the parity by one).
   */
  private def parity(s: (B4, RltlExpression)): Int = s match {
    case (B4True | B4PresumablyTrue, _) => 2
    case (B4PresumablyFalse, Complementation(_)) => 3
    case _ => 1
  }

  def complement(e: RltlExpression): RltlExpression = e match {
    case Complementation(x) => x
    case _ => Complementation(e)
  }

  /** One letter of an r-segment followed by e: the rest of the segment, or e once it may end. */
  private[rltl] def segment(r: RegexExpression, e: RltlExpression, symbol: String): PosBool[(B4, RltlExpression)] =
    r.delta(symbol).substitute({ case (end, rest) =>
      val inside = state(Sequence(rest, e))
      if (end != B4True) inside else if (rest == Epsilon) state(e) else BoolOr(state(e), inside)
    }, ifFalse = falseState)

  /**
   * An LTL operator in RLTL: X φ = {true} ; φ, φ U ψ = φ |{true}>> ψ, φ W ψ = φ |{true}> ψ,
   * F φ = true U φ, G φ = !F !φ, φ R ψ = !(!φ U !ψ).
   */
  def ltl(name: String, operands: List[RltlExpression]): RltlExpression = (name, operands) match {
    case ("true", _) => Complementation(Empty)
    case ("false", _) => Empty
    case ("!", List(e)) => complement(e)
    case ("X", List(e)) => Sequence(AnyLetter, e)
    case ("F", List(e)) => StrongPower(Complementation(Empty), AnyLetter, e)
    case ("G", List(e)) => complement(ltl("F", List(complement(e))))
    case ("&&", List(l, r)) => Conjunction(l, r)
    case ("||", List(l, r)) => Disjunction(l, r)
    case ("->", List(l, r)) => Disjunction(complement(l), r)
    case ("<->", List(l, r)) => Conjunction(ltl("->", operands), ltl("->", List(r, l)))
    case ("U", List(l, r)) => StrongPower(l, AnyLetter, r)
    case ("W", List(l, r)) => WeakPower(l, AnyLetter, r)
    case ("R", List(l, r)) => complement(StrongPower(complement(l), AnyLetter, complement(r)))
  }
}

import RltlExpression.{complement, falseState, segment, trueState}

/** false: the empty language. */
case object Empty extends RltlExpression {
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] = falseState
  override def guessAlphabet: Set[String] = Set()
}

case class Proposition(name: String) extends RltlExpression {
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] =
    if (Alphabet.holds(symbol, name)) trueState else falseState
  override def guessAlphabet: Set[String] = Set(name)
}

case class Complementation(e: RltlExpression) extends RltlExpression {
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] =
    e.delta(symbol).dual { case (b, x) => (!b, complement(x)) }
  override def guessAlphabet: Set[String] = e.guessAlphabet
}

case class Conjunction(_1: RltlExpression, _2: RltlExpression) extends RltlExpression {
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] = BoolAnd(_1.delta(symbol), _2.delta(symbol))
  override def guessAlphabet: Set[String] = _1.guessAlphabet ++ _2.guessAlphabet
}

case class Disjunction(_1: RltlExpression, _2: RltlExpression) extends RltlExpression {
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] = BoolOr(_1.delta(symbol), _2.delta(symbol))
  override def guessAlphabet: Set[String] = _1.guessAlphabet ++ _2.guessAlphabet
}

/** {r} ; e: a segment matching r, then e from the next letter. */
case class Sequence(r: RegexExpression, e: RltlExpression) extends RltlExpression {
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] =
    if (r.nullable) BoolOr(e.delta(symbol), segment(r, e, symbol)) else segment(r, e, symbol)
  override def guessAlphabet: Set[String] = r.guessAlphabet ++ e.guessAlphabet
}

/** _1 |{r}> _2 and _1 |{r}>> _2: after r-segments, each begun where _1 holds, _2 holds. */
sealed abstract class Power extends RltlExpression {
  val _1: RltlExpression
  val r: RegexExpression
  val _2: RltlExpression
  override def delta(symbol: String): PosBool[(B4, RltlExpression)] =
    BoolOr(_2.delta(symbol), BoolAnd(_1.delta(symbol), segment(r, this, symbol)))
  override def guessAlphabet: Set[String] = _1.guessAlphabet ++ r.guessAlphabet ++ _2.guessAlphabet
}

/** Finitely many segments. */
case class StrongPower(_1: RltlExpression, r: RegexExpression, _2: RltlExpression) extends Power

/** Finitely many segments, or infinitely many. */
case class WeakPower(_1: RltlExpression, r: RegexExpression, _2: RltlExpression) extends Power

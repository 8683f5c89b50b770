package de.cylazo.isp.rltlconv.regex

import de.cylazo.isp.rltlconv.automata.{B4, B4False, B4True, BoolElement, BoolFalse, BoolOr, Nfa, ParsingException, PosBool}
import de.cylazo.isp.rltlconv.formula.{Alphabet, Options}

/** A regular expression over letters; each proposition or true reads one letter. */
abstract class RegexExpression {
  /** The grammar has no past operators, so there is nothing to remove. */
  def removePast(): RegexExpression = this

  def toNfa(options: Options): Nfa

  def checkAlphabet(alphabet: Set[String]): Unit = {
    val unknown = guessAlphabet -- alphabet
    if (unknown.nonEmpty) throw ParsingException("Not in the alphabet: " + unknown.mkString(", "))
  }

  def guessAlphabet: Set[String]

  /**
   * The residuals after reading symbol, each paired with B4True when the word read so far matches
   * (the residual accepts the empty word) and B4False otherwise.
   */
  def delta(symbol: String): PosBool[(B4, RegexExpression)]

  /** Whether the expression matches the empty word. */
  def nullable: Boolean = this match {
    case Epsilon | KleeneStar(_) => true
    case Concatenation(a, b) => a.nullable && b.nullable
    case Disjunction(a, b) => a.nullable || b.nullable
    case _ => false
  }
}

object RegexExpression {
  def residual(r: RegexExpression): PosBool[(B4, RegexExpression)] =
    BoolElement((if (r.nullable) B4True else B4False, r))

  /** r followed by next, without the empty word in front. */
  def followedBy(r: RegexExpression, next: RegexExpression): RegexExpression =
    if (r == Epsilon) next else Concatenation(r, next)
}

import RegexExpression.{followedBy, residual}

/** The empty word; it only appears as what is left of an expression that has been read. */
case object Epsilon extends RegexExpression {
  override def toNfa(options: Options): Nfa = Nfa.epsilon
  override def guessAlphabet: Set[String] = Set()
  override def delta(symbol: String): PosBool[(B4, RegexExpression)] = BoolFalse
}

/** true: any one letter. */
case object AnyLetter extends RegexExpression {
  override def toString: String = "true"
  override def toNfa(options: Options): Nfa = Nfa.letter(toString)
  override def guessAlphabet: Set[String] = Set()
  override def delta(symbol: String): PosBool[(B4, RegexExpression)] = residual(Epsilon)
}

/** One letter in which the proposition holds. */
case class Proposition(name: String) extends RegexExpression {
  override def toString: String = if (name.matches("[A-Za-z_]\\w*")) name else "\"" + name + "\""
  override def toNfa(options: Options): Nfa = Nfa.letter(toString)
  override def guessAlphabet: Set[String] = Set(name)
  override def delta(symbol: String): PosBool[(B4, RegexExpression)] =
    if (Alphabet.holds(symbol, name)) residual(Epsilon) else BoolFalse
}

case class Concatenation(_1: RegexExpression, _2: RegexExpression) extends RegexExpression {
  override def toString: String = "(" + _1 + " . " + _2 + ")"
  override def toNfa(options: Options): Nfa = _1.toNfa(options) ~ _2.toNfa(options)
  override def guessAlphabet: Set[String] = _1.guessAlphabet ++ _2.guessAlphabet
  override def delta(symbol: String): PosBool[(B4, RegexExpression)] = {
    val inFirst = _1.delta(symbol).substitute { case (_, rest) => residual(followedBy(rest, _2)) }
    if (_1.nullable) BoolOr(inFirst, _2.delta(symbol)) else inFirst
  }
}

case class KleeneStar(_1: RegexExpression) extends RegexExpression {
  override def toString: String = "(" + _1 + ")*"
  override def toNfa(options: Options): Nfa = _1.toNfa(options).star
  override def guessAlphabet: Set[String] = _1.guessAlphabet
  override def delta(symbol: String): PosBool[(B4, RegexExpression)] =
    _1.delta(symbol).substitute { case (_, rest) => residual(followedBy(rest, this)) }
}

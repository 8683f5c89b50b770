/*
 * Models the alternative of two regular expressions; each operation runs on both operands and
 * merges the results: NFAs joined with |, guessed alphabets unioned, derivatives combined under
 * BoolOr.
 */
package de.cylazo.isp.rltlconv.regex

import de.cylazo.isp.rltlconv.automata.{B4, BoolOr, Nfa, PosBool}
import de.cylazo.isp.rltlconv.formula.Options

case class Disjunction(_1: RegexExpression, _2: RegexExpression) extends RegexExpression {
  // Nested disjunctions are shown in parentheses
  private def brackets(e: RegexExpression): String = e match {
    // Only nested Disjunctions get parentheses, so Disjunction(Disjunction(a, b), c) prints "(a |
    // b) | c".
    case Disjunction(_, _) => "(" + e + ")"
    case _ => e.toString
  }

  override def toString: String = brackets(_1) + " | " + brackets(_2)

  override def removePast(): Disjunction = Disjunction(_1.removePast(), _2.removePast())

  /**
   * Both operand automata are built with the same options before being combined.
   */
  override def toNfa(options: Options): Nfa = _1.toNfa(options) | _2.toNfa(options)

  override def checkAlphabet(alphabet: Set[String]): Unit = {
    _1.checkAlphabet(alphabet)
    _2.checkAlphabet(alphabet)
  }

  override def guessAlphabet: Set[String] = _1.guessAlphabet ++ _2.guessAlphabet

  /**
   * A word matches if either branch matches, so the two derivatives stay alternatives.
   */
  override def delta(symbol: String): PosBool[(B4, RegexExpression)] =
    BoolOr(_1.delta(symbol), _2.delta(symbol))
}

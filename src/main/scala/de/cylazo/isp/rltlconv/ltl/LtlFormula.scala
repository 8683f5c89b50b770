/*
 * Reads LTL text into an LtlExpression and wraps it as a Formula whose RLTL form is built
 * bottom-up through RltlExpression.ltl. The alphabet is taken from the propositions the text
 * names, so a formula read by apply has exactly those propositions. A formula that names no
 * proposition gets an empty alphabet.
 */
package de.cylazo.isp.rltlconv.ltl

import de.cylazo.isp.rltlconv.formula.{Alphabet, Formula, Options, TemporalParser}
import de.cylazo.isp.rltlconv.rltl.{Proposition, RltlExpression}

class LtlFormula(val expression: LtlExpression, alphabet: Alphabet, options: Options = Options())
  extends Formula(alphabet, options) {
  override def toRltl: RltlExpression = LtlFormula.toRltl(expression)
}

object LtlFormula {
  def apply(text: String): LtlFormula = {
    val expression = new LtlParser(text).parse()
    // No options are passed, so formulas read from text use the default Options, which is BOOLSINK
    // simplification.
    new LtlFormula(expression, Alphabet(expression.guessAlphabet()))
  }

  private def toRltl(e: LtlExpression): RltlExpression = {
    // Operands are converted first, then the operator symbol is desugared by RltlExpression.ltl:
    // LtlGlobally(p) becomes the complement of a StrongPower of true, AnyLetter and the complement
    // of p.
    def ltl(name: String, operands: LtlExpression*) = RltlExpression.ltl(name, operands.map(toRltl).toList)
    e match {
      case LtlProposition(name) => Proposition(name)
      // true and false take no operands.
      case LtlTrue => ltl("true")
      case LtlFalse => ltl("false")
      case LtlNot(x) => ltl("!", x)
      case LtlNext(x) => ltl("X", x)
      case LtlEventually(x) => ltl("F", x)
      case LtlGlobally(x) => ltl("G", x)
      case LtlAnd(l, r) => ltl("&&", l, r)
      case LtlOr(l, r) => ltl("||", l, r)
      case LtlImplication(l, r) => ltl("->", l, r)
      case LtlEquivalence(l, r) => ltl("<->", l, r)
      case LtlUntil(l, r) => ltl("U", l, r)
      case LtlWeakUntil(l, r) => ltl("W", l, r)
      case LtlRelease(l, r) => ltl("R", l, r)
    }
  }
}

/**
 * The grammar hands operator these names with matching operand counts: none for true and false,
 * one for the prefixes, two for the rest.
 */
private class LtlParser(text: String) extends TemporalParser[LtlExpression](text) {
  override protected def proposition(name: String): LtlExpression = LtlProposition(name)

  override protected def operator(name: String, operands: List[LtlExpression]): LtlExpression =
    (name, operands) match {
      case ("true", _) => LtlTrue
      case ("false", _) => LtlFalse
      case ("!", List(e)) => LtlNot(e)
      case ("X", List(e)) => LtlNext(e)
      case ("F", List(e)) => LtlEventually(e)
      case ("G", List(e)) => LtlGlobally(e)
      case ("&&", List(l, r)) => LtlAnd(l, r)
      case ("||", List(l, r)) => LtlOr(l, r)
      case ("->", List(l, r)) => LtlImplication(l, r)
      case ("<->", List(l, r)) => LtlEquivalence(l, r)
      case ("U", List(l, r)) => LtlUntil(l, r)
      case ("W", List(l, r)) => LtlWeakUntil(l, r)
      case ("R", List(l, r)) => LtlRelease(l, r)
    }
}

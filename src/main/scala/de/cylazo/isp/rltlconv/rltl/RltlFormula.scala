/*
 * Reads RLTL text and wraps the parsed expression unchanged as a Formula, with an alphabet of the
 * propositions it names. The parser is the LTL grammar, with the regex forms hooked in at the
 * prefix level and at the binary temporal level.
 */
package de.cylazo.isp.rltlconv.rltl

import de.cylazo.isp.rltlconv.formula.{Alphabet, Formula, Options, TemporalParser}

class RltlFormula(val expression: RltlExpression, alphabet: Alphabet, options: Options = Options())
  extends Formula(alphabet, options) {
  override def toRltl: RltlExpression = expression
}

object RltlFormula {
  def apply(text: String): RltlFormula = {
    val expression = new RltlParser(text).parse()
    new RltlFormula(expression, Alphabet(expression.guessAlphabet))
  }
}

/** LTL with {r} ; φ beside the prefixes and φ |{r}>> ψ, φ |{r}> ψ beside U, W and R. */
private class RltlParser(text: String) extends TemporalParser[RltlExpression](text) {
  override protected def proposition(name: String): RltlExpression = Proposition(name)

  override protected def operator(name: String, operands: List[RltlExpression]): RltlExpression =
    // LTL operators are desugared at parse time, so the tree never holds G, W or R as nodes of
    // their own.
    RltlExpression.ltl(name, operands)

  override protected def unaryExtension(): Option[RltlExpression] =
    // The operand after ; is parsed by unary, so {r} ; p U q is ({r} ; p) U q.
    if (!accept("{")) None else {
      val r = regex()
      expect("}")
      expect(";")
      Some(Sequence(r, unary()))
    }

  override protected def binaryExtension(left: RltlExpression): Option[RltlExpression] =
    if (!accept("|{")) None else {
      val r = regex()
      // The right operand is parsed by temporal, so these operators nest to the right like U: a
      // |{r}> b |{s}> c is a |{r}> (b |{s}> c).
      if (accept("}>>")) Some(StrongPower(left, r, temporal()))
      else if (accept("}>")) Some(WeakPower(left, r, temporal()))
      else fail("'}>>' or '}>'")
    }
}

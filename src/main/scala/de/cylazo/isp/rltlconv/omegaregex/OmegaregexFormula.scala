package de.cylazo.isp.rltlconv.omegaregex

import de.cylazo.isp.rltlconv.formula.{Alphabet, Formula, Options, Parser}
import de.cylazo.isp.rltlconv.rltl.{Complementation, Disjunction, Empty, RltlExpression, Sequence, WeakPower}

class OmegaregexFormula(val expression: RltlExpression, alphabet: Alphabet, options: Options = Options())
  extends Formula(alphabet, options) {
  override def toRltl: RltlExpression = expression
}

object OmegaregexFormula {
  def apply(text: String): OmegaregexFormula = {
    val expression = new OmegaregexParser(text).parse()
    new OmegaregexFormula(expression, Alphabet(expression.guessAlphabet))
  }
}

/**
 * ω + ω | r ; ω | r^w, where r is a regex whose + stands in parentheses; r ; ω is {r} ; ω in
 * RLTL and r^w is true |{r}> false.
 */
private class OmegaregexParser(text: String) extends Parser(text) {
  def parse(): RltlExpression = {
    val e = repeat("+", term())(Disjunction(_, _))
    expectEnd()
    e
  }

  private def term(): RltlExpression = {
    val r = concatenation()
    if (accept(";")) Sequence(r, term())
    else if (accept("^w")) WeakPower(Complementation(Empty), r, Empty)
    else fail("';' or '^w'")
  }
}

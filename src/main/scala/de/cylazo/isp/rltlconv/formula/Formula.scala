package de.cylazo.isp.rltlconv.formula

import de.cylazo.isp.buchi.Transformation
import de.cylazo.isp.rltlconv.automata.Moore
import de.cylazo.isp.rltlconv.rltl.RltlExpression

/** The common base of the LTL, RLTL and omega-regular formulas: all are built as RLTL. */
abstract class Formula(val alphabet: Alphabet, val options: Options) {
  def toRltl: RltlExpression

  def propositions: Iterable[String] = alphabet.propositions.toList.sorted

  /** Its letters are the valuations of the alphabet's propositions; the expression may name no other. */
  def toFormulaWithPropositions: this.type = {
    toRltl.checkAlphabet(alphabet.propositions)
    this
  }

  /** The three-valued monitor, from Büchi automata for the formula and for its complement. */
  def toMoore: Moore = {
    val e = toRltl
    Moore.monitor(buchi(e), buchi(RltlExpression.complement(e)), alphabet)
  }

  private def buchi(e: RltlExpression) = Transformation.transform(e.toParityAutomaton(alphabet, options))
}

/*
 * Defines the LTL syntax tree that LtlParser and SaltLtlBuilder build and LtlFormula converts to
 * RLTL; its only behaviour here is collecting the proposition names.
 */
package de.cylazo.isp.rltlconv.ltl

sealed abstract class LtlExpression {
  /** The propositions that the expression names. */
  def guessAlphabet(): Set[String] = this match {
    case LtlProposition(name) => Set(name)
    case LtlNot(e) => e.guessAlphabet()
    case LtlNext(e) => e.guessAlphabet()
    case LtlEventually(e) => e.guessAlphabet()
    case LtlGlobally(e) => e.guessAlphabet()
    // All seven binary operators expose lhs and rhs through LtlBinary, so this one case covers
    // them.
    case b: LtlBinary => b.lhs.guessAlphabet() ++ b.rhs.guessAlphabet()
    // Only LtlTrue and LtlFalse reach this case, and they name no proposition.
    case _ => Set()
  }
}

/**
 * lhs and rhs are abstract vals that each case class's constructor parameters implement.
 */
sealed abstract class LtlBinary extends LtlExpression {
  val lhs: LtlExpression
  val rhs: LtlExpression
}

case object LtlTrue extends LtlExpression
case object LtlFalse extends LtlExpression
case class LtlProposition(name: String) extends LtlExpression
case class LtlNot(e: LtlExpression) extends LtlExpression
case class LtlNext(e: LtlExpression) extends LtlExpression
case class LtlEventually(e: LtlExpression) extends LtlExpression
case class LtlGlobally(e: LtlExpression) extends LtlExpression
case class LtlAnd(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary
case class LtlOr(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary
case class LtlImplication(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary
case class LtlEquivalence(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary
case class LtlUntil(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary
case class LtlWeakUntil(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary
case class LtlRelease(lhs: LtlExpression, rhs: LtlExpression) extends LtlBinary

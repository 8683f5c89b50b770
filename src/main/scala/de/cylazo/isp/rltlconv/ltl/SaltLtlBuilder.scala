/*
 * Turns the builder calls of the SALT translation into LtlExpression trees, one node per call,
 * with the specification as the conjunction of all assertions.
 */
package de.cylazo.isp.rltlconv.ltl

import de.cylazo.isp.salt_eo.LtlBuilder

object SaltLtlBuilder {
  /** expression is the conjunction of all assertions. */
  case class Specification(expression: LtlExpression)
}

/** Builds LtlExpressions; monitors read infinite traces, so a weak next is a next. */
class SaltLtlBuilder extends LtlBuilder[SaltLtlBuilder.Specification, LtlExpression] {
  override def specification(assertions: List[LtlExpression]) =
    // reduceOption nests to the left: assertions a, b, c give LtlAnd(LtlAnd(a, b), c), and no
    // assertions give LtlTrue.
    SaltLtlBuilder.Specification(assertions.reduceOption(LtlAnd).getOrElse(LtlTrue))

  override def constant(value: Boolean) = if (value) LtlTrue else LtlFalse

  override def atomicProposition(name: String) = LtlProposition(name)

  override def not(arg: LtlExpression) = LtlNot(arg)

  override def and(lhs: LtlExpression, rhs: LtlExpression) = LtlAnd(lhs, rhs)

  override def or(lhs: LtlExpression, rhs: LtlExpression) = LtlOr(lhs, rhs)

  override def next(arg: LtlExpression) = LtlNext(arg)

  /**
   * It yields the same node as next, so trees built here keep no trace of the weak form.
   */
  override def weakNext(arg: LtlExpression) = LtlNext(arg)

  override def eventually(arg: LtlExpression) = LtlEventually(arg)

  override def globally(arg: LtlExpression) = LtlGlobally(arg)

  override def until(lhs: LtlExpression, rhs: LtlExpression) = LtlUntil(lhs, rhs)

  override def weakUntil(lhs: LtlExpression, rhs: LtlExpression) = LtlWeakUntil(lhs, rhs)
}

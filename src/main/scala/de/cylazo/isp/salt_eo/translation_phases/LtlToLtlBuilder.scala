/*
 * Translates an ltl.Specification into a builder's own specification type by rebuilding each
 * assertion bottom up: a node's operands are translated first and then passed to the builder
 * method for the same operator. The declarations are dropped; only the assertions reach
 * builder.specification.
 */
package de.cylazo.isp.salt_eo.translation_phases

import de.cylazo.isp.salt_eo.{LtlBuilder, ltl}

class LtlToLtlBuilder[Spec, Exp](builder: LtlBuilder[Spec, Exp]) extends TranslationPhase[ltl.Specification, Spec] {

  override def translate(spec: ltl.Specification): Spec =
    builder.specification(spec.assertions.map(translateExp))

  /**
   * The sealed base makes this match exhaustive.
   */
  def translateExp(exp: ltl.Expression): Exp = exp match {
    case ltl.Constant(value) => builder.constant(value)
    case ltl.AtomicProposition(name) => builder.atomicProposition(name)
    case ltl.Not(arg) => builder.not(translateExp(arg))
    case ltl.And(lhs, rhs) => builder.and(translateExp(lhs), translateExp(rhs))
    case ltl.Or(lhs, rhs) => builder.or(translateExp(lhs), translateExp(rhs))
    case ltl.Next(arg) => builder.next(translateExp(arg))
    case ltl.WeakNext(arg) => builder.weakNext(translateExp(arg))
    case ltl.Eventually(arg) => builder.eventually(translateExp(arg))
    case ltl.Globally(arg) => builder.globally(translateExp(arg))
    case ltl.Until(lhs, rhs) => builder.until(translateExp(lhs), translateExp(rhs))
    case ltl.WeakUntil(lhs, rhs) => builder.weakUntil(translateExp(lhs), translateExp(rhs))
  }
}

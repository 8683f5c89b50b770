package de.cylazo.isp.salt_eo

/**
 * Builds the caller's form of an LTL specification: Exp for expressions, Spec for the whole.
 */
trait LtlBuilder[Spec, Exp] {
  def specification(assertions: List[Exp]): Spec

  def constant(value: Boolean): Exp

  def atomicProposition(name: String): Exp

  def not(arg: Exp): Exp

  def and(lhs: Exp, rhs: Exp): Exp

  def or(lhs: Exp, rhs: Exp): Exp

  def next(arg: Exp): Exp

  def weakNext(arg: Exp): Exp

  def eventually(arg: Exp): Exp

  def globally(arg: Exp): Exp

  def until(lhs: Exp, rhs: Exp): Exp

  def weakUntil(lhs: Exp, rhs: Exp): Exp
}

/*
 * Plain LTL syntax tree, with strong and weak next and until beside eventually and globally, and a
 * specification of declarations plus assertions; LtlToLtlBuilder maps each case to one builder
 * call.
 */
package de.cylazo.isp.salt_eo.ltl

import de.cylazo.isp.salt_eo.Specification.Declarations

/**
 * Sealed, so matches over these cases are checked for exhaustiveness.
 */
sealed abstract class Expression

case class Constant(value: Boolean) extends Expression
case class AtomicProposition(name: String) extends Expression
case class Not(arg: Expression) extends Expression
case class And(lhs: Expression, rhs: Expression) extends Expression
case class Or(lhs: Expression, rhs: Expression) extends Expression
case class Next(arg: Expression) extends Expression
case class WeakNext(arg: Expression) extends Expression
case class Eventually(arg: Expression) extends Expression
case class Globally(arg: Expression) extends Expression
case class Until(lhs: Expression, rhs: Expression) extends Expression
case class WeakUntil(lhs: Expression, rhs: Expression) extends Expression

case class Specification(declarations: Declarations, assertions: List[Expression])

/*
 * Syntax tree between SALT and plain LTL: the LTL operators plus Implies, Equals, Next and Until
 * carrying a WR value, and the accept, reject and stop scoping operators. The type parameter
 * tracks whether a node is Propositional or Temporal: constants and atoms are Propositional, the
 * boolean connectives keep their operands' type, and the rest are Temporal. Since the location
 * sits in a second parameter list, equality, hashing and pattern matching ignore it.
 */
package de.cylazo.isp.salt_eo.ltlpp

import de.cylazo.isp.compacom.Location
import de.cylazo.isp.salt_eo.Specification.Declarations
import de.cylazo.isp.salt_eo.salt.{InclExcl, Propositional, Temporal, WR}

/**
 * LTL with the accept, reject and stop operators of SALT. A node is built with its location first
 * and matched without it.
 */
sealed abstract class Expression[+T <: Temporal]

/**
 * Propositional so a constant can be the rhs of AcceptOn or RejectOn, which accept only
 * Propositional conditions.
 */
case class Constant(value: Boolean)(location: Location) extends Expression[Propositional]
object Constant {
  def apply(location: Location, value: Boolean) = new Constant(value)(location)
}

case class AtomicProposition(name: String)(location: Location) extends Expression[Propositional]
object AtomicProposition {
  def apply(location: Location, name: String) = new AtomicProposition(name)(location)
}

/**
 * Not keeps its operand's type, so a negated atom still fits AcceptOn and RejectOn.
 */
case class Not[T <: Temporal](arg: Expression[T])(location: Location) extends Expression[T]
object Not {
  def apply[T <: Temporal](location: Location, arg: Expression[T]) = new Not(arg)(location)
}

/**
 * Both operands share T; mixing a Propositional with a Temporal operand infers T as Temporal,
 * which works because the bound on T makes Propositional a subtype of Temporal and Expression is
 * covariant.
 */
case class And[T <: Temporal](lhs: Expression[T], rhs: Expression[T])(location: Location) extends Expression[T]
object And {
  def apply[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) = new And(lhs, rhs)(location)
}

case class Or[T <: Temporal](lhs: Expression[T], rhs: Expression[T])(location: Location) extends Expression[T]
object Or {
  def apply[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) = new Or(lhs, rhs)(location)
}

case class Implies[T <: Temporal](lhs: Expression[T], rhs: Expression[T])(location: Location) extends Expression[T]
object Implies {
  def apply[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) = new Implies(lhs, rhs)(location)
}

case class Equals[T <: Temporal](lhs: Expression[T], rhs: Expression[T])(location: Location) extends Expression[T]
object Equals {
  def apply[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) = new Equals(lhs, rhs)(location)
}

/**
 * Operands must be Temporal; Propositional ones widen by covariance. The wr value is a case field,
 * so equality and matching tell Next nodes with different wr apart.
 */
case class Next(arg: Expression[Temporal], wr: WR)(location: Location) extends Expression[Temporal]
object Next {
  def apply(location: Location, arg: Expression[Temporal], wr: WR) = new Next(arg, wr)(location)
}

case class Always(arg: Expression[Temporal])(location: Location) extends Expression[Temporal]
object Always {
  def apply(location: Location, arg: Expression[Temporal]) = new Always(arg)(location)
}

case class Eventually(arg: Expression[Temporal])(location: Location) extends Expression[Temporal]
object Eventually {
  def apply(location: Location, arg: Expression[Temporal]) = new Eventually(arg)(location)
}

case class Until(lhs: Expression[Temporal], rhs: Expression[Temporal], wr: WR)(location: Location) extends Expression[Temporal]
object Until {
  def apply(location: Location, lhs: Expression[Temporal], rhs: Expression[Temporal], wr: WR) = new Until(lhs, rhs, wr)(location)
}

/** lhs holds if rhs happens before lhs is decided false. */
case class AcceptOn(lhs: Expression[Temporal], rhs: Expression[Propositional])(location: Location) extends Expression[Temporal]
object AcceptOn {
  def apply(location: Location, lhs: Expression[Temporal], rhs: Expression[Propositional]) = new AcceptOn(lhs, rhs)(location)
}

/** lhs fails if rhs happens before lhs is decided true. */
case class RejectOn(lhs: Expression[Temporal], rhs: Expression[Propositional])(location: Location) extends Expression[Temporal]
object RejectOn {
  def apply(location: Location, lhs: Expression[Temporal], rhs: Expression[Propositional]) = new RejectOn(lhs, rhs)(location)
}

/** lhs on the trace cut at the first position where rhs holds, that position kept if inclusive. */
case class StopOn(lhs: Expression[Temporal], rhs: Expression[Temporal], inclExcl: InclExcl)(location: Location) extends Expression[Temporal]
/**
 * Unlike AcceptOn and RejectOn, StopOn takes a Temporal rhs, so its cut condition may use temporal
 * operators.
 */
object StopOn {
  def apply(location: Location, lhs: Expression[Temporal], rhs: Expression[Temporal], inclExcl: InclExcl) = new StopOn(lhs, rhs, inclExcl)(location)
}

/**
 * A purely Propositional assertion also fits the Temporal list through covariance.
 */
case class Specification(declarations: Declarations, assertions: List[Expression[Temporal]])

/*
 * Models the regular-expression operators of SALT over logical expressions: ';' sequencing, ':'
 * overlap, Kleene star, alternation and a leaf wrapping an Expression. The location is an ordinary
 * field, so it takes part in equality, and toString prints operator syntax, bracketing only star
 * and alternation.
 */
package de.cylazo.isp.salt_eo.salt.re

import de.cylazo.isp.compacom.Location
import de.cylazo.isp.salt_eo.salt.{Expression, Temporal}

sealed abstract class RegexOp[+T <: Temporal] {
  val location: Location
}

/** lhs, then rhs from the next position on (';'). */
case class After[T <: Temporal](location: Location, lhs: RegexOp[T], rhs: RegexOp[T]) extends RegexOp[T] {
  override def toString = s"$lhs ; $rhs"
}

/** lhs and rhs from the same position on (':'). */
case class During[T <: Temporal](location: Location, lhs: RegexOp[T], rhs: RegexOp[T]) extends RegexOp[T] {
  override def toString = s"$lhs : $rhs"
}

case class KleeneStar[T <: Temporal](location: Location, exp: RegexOp[T]) extends RegexOp[T] {
  override def toString = s"($exp)*"
}

case class Or[T <: Temporal](location: Location, lhs: RegexOp[T], rhs: RegexOp[T]) extends RegexOp[T] {
  override def toString = s"($lhs | $rhs)"
}

case class LogicalExpression[T <: Temporal](location: Location, exp: Expression[T]) extends RegexOp[T] {
  override def toString = exp.toString
}

/*
 * Defines an immutable syntax tree for temporal formulas, where every node records the source
 * Location it came from. The type parameter of Expression is a phantom marker. Variables,
 * constants and Boolean connectives over propositional operands are typed
 * Expression[Propositional], while temporal operators yield Expression[Temporal]. Each node's
 * toString prints it back in a parenthesised operator syntax by printing its children in turn.
 * Specification groups the declarations, the variable and operator definitions and the assertions.
 */
package de.cylazo.isp.salt_eo.salt

import de.cylazo.isp.compacom.Location
import de.cylazo.isp.salt_eo.Specification.Declarations
import de.cylazo.isp.salt_eo.salt.re.RegexOp

sealed abstract class Temporal

/**
 * Declared final and abstract, so it can have no instances or subclasses and serves only as a type
 * argument that marks propositional expressions.
 */
final abstract class Propositional extends Temporal

/**
 * Covariance in T lets an Expression[Propositional] be passed where an Expression[Temporal] is
 * expected, because Propositional extends Temporal.
 */
sealed abstract class Expression[+T <: Temporal] {
  val location: Location
}

case class Var(location: Location, name: String) extends Expression[Propositional] {
  override def toString = s""""$name""""
}

case class MacroCall(location: Location, name: String, args: List[Expression[Temporal]]) extends Expression[Temporal] {
  // One argument: prefix form; more arguments: the first one stands before the name
  override def toString =
    args match {
      case List(arg) => s"$name  ($arg)"
      // For example, name "f" with args a, b, c prints "(a) f (b), (c)".
      case first :: rest =>
        val rest1 = rest map (x => s"($x)")
        s"($first) $name ${rest1.mkString(", ")}"
    }
}

case class Constant(location: Location, value: Boolean) extends Expression[Propositional] {
  override def toString = value.toString
}

/**
 * Not keeps its argument's marker, so a negated propositional expression stays propositional. The
 * binary connectives below work the same way, and a temporal operand mixed with a propositional
 * one widens T to Temporal.
 */
case class Not[T <: Temporal](location: Location, arg: Expression[T]) extends Expression[T] {
  override def toString = s"!($arg)"
}

/**
 * The WR parameter admits only Required or Weak, the two objects that mix in WR.
 */
case class Next(location: Location, arg: Expression[Temporal], wr: WR) extends Expression[Temporal] {
  override def toString = s"next $wr ($arg)"
}

case class Always(location: Location, arg: Expression[Temporal]) extends Expression[Temporal] {
  override def toString = s"G($arg)"
}

case class Eventually(location: Location, arg: Expression[Temporal]) extends Expression[Temporal] {
  override def toString = s"F($arg)"
}

case class And[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) extends Expression[T] {
  override def toString = s"($lhs && $rhs)"
}

case class Or[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) extends Expression[T] {
  override def toString = s"($lhs || $rhs)"
}

case class Implies[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) extends Expression[T] {
  override def toString = s"($lhs -> $rhs)"
}

case class Equals[T <: Temporal](location: Location, lhs: Expression[T], rhs: Expression[T]) extends Expression[T] {
  override def toString = s"($lhs <-> $rhs)"
}

case class Until(location: Location,
                 lhs: Expression[Temporal],
                 rhs: Expression[Temporal],
                 wro: WRO,
                 inclExcl: InclExcl) extends Expression[Temporal] {
  override def toString =
    s"($lhs until $wro $inclExcl $rhs)"
}

case class After(location: Location,
                 lhs: Expression[Temporal],
                 rhs: Expression[Temporal],
                 ro: RO,
                 inclExcl: InclExcl) extends Expression[Temporal] {
  override def toString =
    s"($lhs after $ro $inclExcl $rhs)"
}

/**
 * None yields an empty string and Some adds a trailing space, so the result can sit directly
 * before the left operand; for example, Some(Weak) gives "weak ".
 */
private object WrOptToString {
  def apply(wr: Option[WR]) =
    wr match {
      case None => ""
      case Some(wr1) => s"$wr1 "
    }
}

case class Upto(location: Location,
                lhs: Expression[Temporal],
                leftWr: Option[WR],
                rhs: Expression[Temporal],
                rightWro: WRO,
                inclExcl: InclExcl) extends Expression[Temporal] {
  override def toString =
    s"(${WrOptToString(leftWr)}$lhs upto $rightWro $inclExcl $rhs)"
}

case class Between(location: Location,
                   lhs: Expression[Temporal],
                   leftWr: Option[WR],
                   rhs1: Expression[Temporal],
                   ro1: RO,
                   inclExcl1: InclExcl,
                   rhs2: Expression[Temporal],
                   wro2: WRO,
                   inclExcl2: InclExcl) extends Expression[Temporal] {
  override def toString =
    s"(${WrOptToString(leftWr)}$lhs between $ro1 $inclExcl1 $rhs1, $wro2 $inclExcl2 $rhs2)"
}

/**
 * The right operand is typed Propositional, so only a condition without temporal operators fits
 * here; RejectOn below has the same restriction.
 */
case class AcceptOn(location: Location,
                    lhs: Expression[Temporal],
                    rhs: Expression[Propositional]) extends Expression[Temporal] {
  override def toString = s"($lhs accepton $rhs)"
}

case class RejectOn(location: Location,
                    lhs: Expression[Temporal],
                    rhs: Expression[Propositional]) extends Expression[Temporal] {
  override def toString = s"($lhs rejecton $rhs)"
}

/**
 * A to of None leaves the upper bound open and prints as "2 .. ", while Some(5) prints "2 .. 5".
 * No ordering between from and to is checked here.
 */
case class Range(from: Int, to: Option[Int]) {
  override def toString = s"$from .. ${to.getOrElse("")}"
}

case class NextN(location: Location, range: Range, arg: Expression[Temporal], wr: WR) extends Expression[Temporal] {
  override def toString = s"(nextn[$range] $wr $arg)"
}

case class Holding(location: Location, range: Range, arg: Expression[Temporal]) extends Expression[Temporal] {
  override def toString = s"(holding[$range] $arg)"
}

case class Occurring(location: Location, range: Range, arg: Expression[Temporal]) extends Expression[Temporal] {
  override def toString = s"(occurring[$range] $arg)"
}

case class Regex(location: Location, re: RegexOp[Temporal]) extends Expression[Temporal] {
  override def toString = s"/$re/"
}

/**
 * Required belongs to RO, WR and WRO, Optional to RO and WRO, and Weak to WR and WRO, so the trait
 * chosen for a field limits which keywords it may hold.
 */
sealed trait RO

sealed trait WR

case object Required extends WRO with WR with RO {
  override def toString = "required"
}

case object Optional extends WRO with RO {
  override def toString = "optional"
}

case object Weak extends WRO with WR {
  override def toString = "weak"
}

sealed trait WRO

sealed abstract class InclExcl

case object Inclusive extends InclExcl {
  override def toString = "inclusive"
}

case object Exclusive extends InclExcl {
  override def toString = "exclusive"
}

class Specification(val declarations: Declarations,
                    val variables: List[VariableDef],
                    val operators: List[OperatorDef],
                    val assertions: List[Expression[Temporal]]) {
  /**
   * Only declarations and assertions are printed: the declarations' string is followed by one
   * "assert" entry per assertion, and variables and operators are left out.
   */
  override def toString =
    declarations + assertions.map(x => s"assert $x").mkString("\n")
}

/**
 * OperatorDef and VariableDef are plain classes, so they compare by reference rather than by field
 * values.
 */
class OperatorDef(val location: Location,
                  val name: String,
                  val params: List[String],
                  val body: Expression[Temporal])

class VariableDef(val location: Location,
                  val name: String,
                  val value: Expression[Temporal])

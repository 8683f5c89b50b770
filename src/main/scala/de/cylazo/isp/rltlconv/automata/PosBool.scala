package de.cylazo.isp.rltlconv.automata

/** A positive Boolean formula over elements of type T. */
sealed abstract class PosBool[+T] {
  /** The minimal sets of elements whose truth makes the formula true, each as a list. */
  def minimalModels(): List[List[T]] = PosBool.models(this).map(_.toList)

  /** Replaces every element x by f(x), and false by ifFalse. */
  def substitute[U](f: T => PosBool[U], ifFalse: PosBool[U] = BoolFalse): PosBool[U] = this match {
    case BoolTrue => BoolTrue
    case BoolFalse => ifFalse
    case BoolElement(e) => f(e)
    case BoolAnd(l, r) => BoolAnd(l.substitute(f, ifFalse), r.substitute(f, ifFalse))
    case BoolOr(l, r) => BoolOr(l.substitute(f, ifFalse), r.substitute(f, ifFalse))
  }

  /** The dual formula (and and or, true and false swapped) over the elements f(x). */
  def dual[U](f: T => U): PosBool[U] = this match {
    case BoolTrue => BoolFalse
    case BoolFalse => BoolTrue
    case BoolElement(e) => BoolElement(f(e))
    case BoolAnd(l, r) => BoolOr(l.dual(f), r.dual(f))
    case BoolOr(l, r) => BoolAnd(l.dual(f), r.dual(f))
  }
}

case object BoolTrue extends PosBool[Nothing]
case object BoolFalse extends PosBool[Nothing]
case class BoolElement[+T](element: T) extends PosBool[T]
case class BoolAnd[+T](left: PosBool[T], right: PosBool[T]) extends PosBool[T]
case class BoolOr[+T](left: PosBool[T], right: PosBool[T]) extends PosBool[T]

object PosBool {
  private def models[T](p: PosBool[T]): List[Set[T]] = {
    val all = p match {
      case BoolTrue => List(Set.empty[T])
      case BoolFalse => Nil
      case BoolElement(e) => List(Set(e))
      case BoolOr(l, r) => models(l) ++ models(r)
      case BoolAnd(l, r) => for (a <- models(l); b <- models(r)) yield a ++ b
    }
    all.distinct.filterNot(m => all.exists(o => o != m && o.subsetOf(m)))
  }
}

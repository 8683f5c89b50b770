/*
 * Offers interchangeable strategies that rewrite a positive Boolean formula whose leaves pair a
 * four-valued B4 value with an RLTL expression. simplify folds constant leaves and duplicate
 * branches, and buildOneState collapses the whole formula into one leaf via its minimal models.
 * boolsink turns the constant leaves that simplify produces into BoolTrue and BoolFalse, which is
 * why BOOLSINK runs simplify first.
 */
package de.cylazo.isp.rltlconv.rltl

import de.cylazo.isp.rltlconv.automata.{B4, B4False, B4True, BoolAnd, BoolElement, BoolFalse, BoolOr, BoolTrue, PosBool}

object Simplify {
  type SimplificationStrategy = PosBool[(B4, RltlExpression)] => PosBool[(B4, RltlExpression)]

  val NONE: SimplificationStrategy = p => p
  val SIMPLE: SimplificationStrategy = p => simplify(p)
  val ONESTATE: SimplificationStrategy = p => buildOneState(p)
  val BOOLSINK: SimplificationStrategy = p => boolsink(simplify(p))

  def simplify(p: PosBool[(B4, RltlExpression)]): PosBool[(B4, RltlExpression)] = p match {
    case b: BoolElement[(B4, RltlExpression)] => b
    // A B4True leaf absorbs the disjunction, and the result is the standard true leaf, the
    // complement of Empty, that boolsink recognizes.
    case BoolOr(BoolElement((B4True, _)), _) => BoolElement((B4True, Complementation(Empty)))
    case BoolOr(BoolElement((B4False, _)), r) => simplify(r)
    case BoolOr(_, BoolElement((B4True, _))) => BoolElement((B4True, Complementation(Empty)))
    case BoolOr(l, BoolElement((B4False, _))) => simplify(l)
    case BoolOr(l, r) if l == r => simplify(l)
    // Children are simplified until neither changes; for example, Or(Or(a, falseLeaf),
    // And(trueLeaf, b)) becomes simplify(Or(a, b)). When both children are already unchanged by
    // simplify, the last Or case returns p.
    case BoolOr(l, r) if l != simplify(l) && r != simplify(r) => simplify(BoolOr(simplify(l), simplify(r)))
    case BoolOr(l, r) if l == simplify(l) && r != simplify(r) => simplify(BoolOr(l, simplify(r)))
    case BoolOr(l, r) if l != simplify(l) && r == simplify(r) => simplify(BoolOr(simplify(l), r))
    case BoolOr(_, _) => p
    case BoolAnd(BoolElement((B4True, _)), r) => simplify(r)
    case BoolAnd(BoolElement((B4False, _)), _) => BoolElement((B4False, Empty))
    case BoolAnd(l, BoolElement((B4True, _))) => simplify(l)
    case BoolAnd(_, BoolElement((B4False, _))) => BoolElement((B4False, Empty))
    case BoolAnd(l, r) if l == r => simplify(l)
    case BoolAnd(l, r) if l != simplify(l) && r != simplify(r) => simplify(BoolAnd(simplify(l), simplify(r)))
    case BoolAnd(l, r) if l == simplify(l) && r != simplify(r) => simplify(BoolAnd(l, simplify(r)))
    case BoolAnd(l, r) if l != simplify(l) && r == simplify(r) => simplify(BoolAnd(simplify(l), r))
    case BoolAnd(_, _) => p
  }

  def buildOneState(p: PosBool[(B4, RltlExpression)]): PosBool[(B4, RltlExpression)] = {
    val mmod = simplify(p).minimalModels()
    def redDis(t1: (B4, RltlExpression), t2: (B4, RltlExpression)): (B4, Disjunction) = {
      (t1._1.join(t2._1), Disjunction(t1._2, t2._2))
    }
    def redCon(t1: (B4, RltlExpression), t2: (B4, RltlExpression)): (B4, Conjunction) = {
      (t1._1.meet(t2._1), Conjunction(t1._2, t2._2))
    }
    // Folds one minimal model into a single leaf by meeting its B4 values; reduce needs a
    // non-empty list, and so does the reduce over mmod below.
    def toConjunction(l: List[(B4, RltlExpression)]): (B4, RltlExpression) = {
      //conjunction of all elements in l
      l.reduce(redCon)
    }
    //disjunction of all elements in mmod
    val ret = mmod.map(l => toConjunction(l)).reduce(redDis)
    BoolElement(ret)
  }

  def boolsink(p: PosBool[(B4, RltlExpression)]): PosBool[(B4, RltlExpression)] = p match {
    case BoolAnd(l, r) => BoolAnd(boolsink(l), boolsink(r))
    case BoolOr(l, r) => BoolOr(boolsink(l), boolsink(r))
    // Only the exact constant leaves built by simplify become constants; every other leaf is kept.
    case BoolElement((B4False, Empty)) => BoolFalse
    case BoolElement((B4True, Complementation(Empty))) => BoolTrue
    case _ => p
  }
}

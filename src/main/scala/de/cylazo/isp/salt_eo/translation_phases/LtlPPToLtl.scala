/*
 * Rewrites an LTL++ specification into plain LTL, keeping the declarations and converting each
 * assertion separately. translateExp walks each assertion bottom-up and maps every node to its LTL
 * counterpart. Implies and Equals become Not/And/Or forms, and AcceptOn, RejectOn and StopOn go to
 * helper methods. Those helpers receive already-translated operands and push the condition rhs
 * down through the lhs formula node by node. Accept and reject call each other across Not, and
 * WeakUntil is usually expanded through replaceWeakUntil, whose choice depends on
 * countTemporalOperators.
 */
package de.cylazo.isp.salt_eo.translation_phases

import de.cylazo.isp.salt_eo.{ltl, ltlpp}
import de.cylazo.isp.salt_eo.util.Diagnostics
import de.cylazo.isp.salt_eo.ltlpp._
import de.cylazo.isp.salt_eo.salt.{Exclusive, Inclusive, Temporal, Required => Req, Weak => W}

class LtlPPToLtl(diag: Diagnostics) extends TranslationPhase[ltlpp.Specification, ltl.Specification] {

  override def translate(spec: ltlpp.Specification): ltl.Specification =
    ltl.Specification(spec.declarations, spec.assertions.map(translateExp))

  /**
   * Operands are translated before the result node is built, so every subtree is plain LTL by the
   * time any helper sees it; the salt Weak/Required flag selects the weak or strong LTL variant.
   */
  def translateExp(exp: Expression[Temporal]): ltl.Expression = exp match {
    case ltlpp.Constant(value) =>
      ltl.Constant(value)
    case ltlpp.AtomicProposition(name) =>
      ltl.AtomicProposition(name)

    case Until(lhs, rhs, wr) => wr match {
      case W => ltl.WeakUntil(translateExp(lhs), translateExp(rhs))
      case Req => ltl.Until(translateExp(lhs), translateExp(rhs))
    }
    case Not(arg) =>
      ltl.Not(translateExp(arg))
    case And(lhs, rhs) =>
      ltl.And(translateExp(lhs), translateExp(rhs))
    case Or(lhs, rhs) =>
      ltl.Or(translateExp(lhs), translateExp(rhs))
    case Implies(lhs, rhs) =>
      ltl.Or(ltl.Not(translateExp(lhs)), translateExp(rhs))
    case Equals(lhs, rhs) =>
      // Both translated operands appear twice, as (¬a ∧ ¬b) ∨ (a ∧ b), so the output tree holds
      // each subtree in two places.
      val transLhs = translateExp(lhs);
      val transRhs = translateExp(rhs);
      ltl.Or(ltl.And(ltl.Not(transLhs), ltl.Not(transRhs)), ltl.And(transLhs, transRhs))

    case Next(arg, wr) => wr match {
      case W => ltl.WeakNext(translateExp(arg))
      case Req => ltl.Next(translateExp(arg))
    }
    case Eventually(arg) =>
      ltl.Eventually(translateExp(arg))
    case Always(arg) =>
      ltl.Globally(translateExp(arg))

    // The helpers take translated operands, so they only have to match on ltl node types, never on
    // ltlpp ones.
    case AcceptOn(lhs, rhs) =>
      translateAcceptOn(translateExp(lhs), translateExp(rhs))
    case RejectOn(lhs, rhs) =>
      translateRejectOn(translateExp(lhs), translateExp(rhs))
    case StopOn(lhs, rhs, inclExcl) => inclExcl match {
      case Inclusive => translateStopIncl(translateExp(lhs), translateExp(rhs))
      case Exclusive => translateStopExcl(translateExp(lhs), translateExp(rhs))
    }
  }

  /**
   * Counts Next, WeakNext, Globally, Eventually, Until and WeakUntil nodes, with boolean nodes
   * adding nothing; for example, Until(p, Next(q)) gives 2.
   */
  def countTemporalOperators(exp: ltl.Expression): Int = exp match {
    case ltl.AtomicProposition(name) =>
      0
    case ltl.Constant(value) =>
      0
    case ltl.Not(arg) =>
      countTemporalOperators(arg)
    case ltl.And(lhs, rhs) =>
      countTemporalOperators(lhs) + countTemporalOperators(rhs)
    case ltl.Or(lhs, rhs) =>
      countTemporalOperators(lhs) + countTemporalOperators(rhs)
    case ltl.Next(arg) =>
      1 + countTemporalOperators(arg)
    case ltl.WeakNext(arg) =>
      1 + countTemporalOperators(arg)
    case ltl.Globally(arg) =>
      1 + countTemporalOperators(arg)
    case ltl.Eventually(arg) =>
      1 + countTemporalOperators(arg)
    case ltl.Until(lhs, rhs) =>
      1 + countTemporalOperators(lhs) + countTemporalOperators(rhs)
    case ltl.WeakUntil(lhs, rhs) =>
      1 + countTemporalOperators(lhs) + countTemporalOperators(rhs)
    }

  // Expresses a weak until with strong operators, picking the form by operator count
  def replaceWeakUntil(lhs: ltl.Expression, rhs: ltl.Expression) =
    // The first form repeats rhs twice and lhs once, and the second repeats lhs twice and rhs
    // once, so the operand with fewer temporal operators is the one duplicated. For lhs = G p (1)
    // and rhs = q (0), the first form is chosen; ties take the second form.
    if (countTemporalOperators(rhs) < countTemporalOperators(lhs)) {
      ltl.Not(ltl.Until(ltl.Not(rhs), ltl.Not(ltl.Or(lhs, rhs))))
    } else {
      ltl.Or(ltl.Until(lhs, rhs), ltl.Globally(lhs))
    }

  /**
   * At an atom, the formula holds if the atom holds or rhs holds; a true constant stays, and a
   * false one becomes rhs. Not switches to translateRejectOn, and WeakNext is rewritten as ¬X¬arg,
   * so it reaches that switch too.
   */
  def translateAcceptOn(lhs: ltl.Expression, rhs: ltl.Expression): ltl.Expression = lhs match {
    case ltl.AtomicProposition(name) =>
      ltl.Or(lhs, rhs)
    case ltl.Constant(value) => if(value) {
      lhs
    } else {
      rhs
    }
    case ltl.Not(arg) =>
      ltl.Not(translateRejectOn(arg, rhs))
    case ltl.And(lhs2, rhs2) =>
      ltl.And(translateAcceptOn(lhs2, rhs), translateAcceptOn(rhs2, rhs))
    case ltl.Or(lhs2, rhs2) =>
      ltl.Or(translateAcceptOn(lhs2, rhs), translateAcceptOn(rhs2, rhs))
    case ltl.Next(arg) =>
      ltl.Or(ltl.Next(translateAcceptOn(arg, rhs)), rhs)
    case ltl.WeakNext(arg) =>
      translateAcceptOn(ltl.Not(ltl.Next(ltl.Not(arg))), rhs)
    case ltl.Globally(arg) =>
      // Equivalent to the translated argument weak-until rhs, written with a strong Until so that
      // no WeakUntil enters the result.
      ltl.Not(ltl.Until(ltl.Not(rhs), ltl.Not(translateAcceptOn(arg, rhs))))
    case ltl.Eventually(arg) =>
      ltl.Eventually(translateAcceptOn(arg, rhs))
    case ltl.Until(lhs2, rhs2) =>
      ltl.Until(translateAcceptOn(lhs2, rhs), translateAcceptOn(rhs2, rhs))
    case ltl.WeakUntil(lhs2, rhs2) =>
      translateAcceptOn(replaceWeakUntil(lhs2, rhs2), rhs)
  }

  /**
   * The dual of translateAcceptOn: an atom must hold with rhs absent, a true constant becomes
   * ¬rhs, and a false one stays false.
   */
  def translateRejectOn(lhs: ltl.Expression, rhs: ltl.Expression): ltl.Expression = lhs match {
    case ltl.AtomicProposition(name) =>
      ltl.And(lhs, ltl.Not(rhs))
    case ltl.Constant(value) => if(value) {
      ltl.Not(rhs)
    } else {
      lhs
    }
    case ltl.Not(arg) =>
      ltl.Not(translateAcceptOn(arg, rhs))
    case ltl.And(lhs2, rhs2) =>
      ltl.And(translateRejectOn(lhs2, rhs), translateRejectOn(rhs2, rhs))
    case ltl.Or(lhs2, rhs2) =>
      ltl.Or(translateRejectOn(lhs2, rhs), translateRejectOn(rhs2, rhs))
    case ltl.Next(arg) =>
      ltl.And(ltl.Next(translateRejectOn(arg, rhs)), ltl.Not(rhs))
    case ltl.WeakNext(arg) =>
      translateRejectOn(ltl.Not(ltl.Next(ltl.Not(arg))), rhs)
    case ltl.Globally(arg) =>
      ltl.Globally(translateRejectOn(arg, rhs))
    case ltl.Eventually(arg) =>
      // The translated argument must be reached while rhs has not yet occurred.
      ltl.Until(ltl.Not(rhs), translateRejectOn(arg, rhs))
    case ltl.Until(lhs2, rhs2) =>
      ltl.Until(translateRejectOn(lhs2, rhs), translateRejectOn(rhs2, rhs))
    case ltl.WeakUntil(lhs2, rhs2) =>
      translateRejectOn(replaceWeakUntil(lhs2, rhs2), rhs)
  }

  /**
   * Atoms and constants are left as they are; Next additionally requires rhs to be absent now,
   * while WeakNext is satisfied as soon as rhs holds now.
   */
  def translateStopIncl(lhs: ltl.Expression, rhs: ltl.Expression): ltl.Expression = lhs match {
    case ltl.AtomicProposition(name) =>
      lhs
    case ltl.Constant(value) =>
      lhs
    case ltl.Not(arg) =>
      ltl.Not(translateStopIncl(arg, rhs))
    case ltl.And(lhs2, rhs2) =>
      ltl.And(translateStopIncl(lhs2, rhs), translateStopIncl(rhs2, rhs))
    case ltl.Or(lhs2, rhs2) =>
      ltl.Or(translateStopIncl(lhs2, rhs), translateStopIncl(rhs2, rhs))
    case ltl.Next(arg) =>
      ltl.And(ltl.Not(rhs), ltl.Next(translateStopIncl(arg, rhs)))
    case ltl.WeakNext(arg) =>
      ltl.Or(rhs, ltl.Next(translateStopIncl(arg, rhs)))
    case ltl.Globally(arg) =>
      // Holds until rhs occurs, with the step where rhs holds still checked against the translated
      // argument.
      ltl.Not(ltl.Until(ltl.Not(rhs), ltl.Not(translateStopIncl(arg, rhs))))
    case ltl.Eventually(arg) =>
      ltl.Until(ltl.Not(rhs), translateStopIncl(arg, rhs))
    case ltl.Until(lhs2, rhs2) =>
      ltl.Until(ltl.And(ltl.Not(rhs), translateStopIncl(lhs2, rhs)), translateStopIncl(rhs2, rhs))
    case ltl.WeakUntil(lhs2, rhs2) =>
      translateStopIncl(replaceWeakUntil(lhs2, rhs2), rhs)
  }

  /**
   * Next and WeakNext put the rhs test inside the next step rather than the current one.
   */
  def translateStopExcl(lhs: ltl.Expression, rhs: ltl.Expression): ltl.Expression = lhs match {
    case ltl.AtomicProposition(name) =>
      lhs
    case ltl.Constant(value) =>
      lhs
    case ltl.Not(arg) =>
      ltl.Not(translateStopExcl(arg, rhs))
    case ltl.And(lhs2, rhs2) =>
      ltl.And(translateStopExcl(lhs2, rhs), translateStopExcl(rhs2, rhs))
    case ltl.Or(lhs2, rhs2) =>
      ltl.Or(translateStopExcl(lhs2, rhs), translateStopExcl(rhs2, rhs))
    case ltl.Next(arg) =>
      ltl.Next(ltl.And(ltl.Not(rhs), translateStopExcl(arg, rhs)))
    case ltl.WeakNext(arg) =>
      ltl.Next(ltl.Or(rhs, translateStopExcl(arg, rhs)))
    case ltl.Globally(arg) =>
      ltl.WeakUntil(translateStopExcl(arg, rhs), rhs)
    case ltl.Eventually(arg) =>
      // The witness step itself must also have rhs absent, not only the steps before it.
      ltl.Until(ltl.Not(rhs), ltl.And(ltl.Not(rhs), translateStopExcl(arg, rhs)))
    case ltl.Until(lhs2, rhs2) =>
      ltl.Until(ltl.And(ltl.Not(rhs), translateStopExcl(lhs2, rhs)), ltl.And(ltl.Not(rhs), translateStopExcl(rhs2, rhs)))
    case ltl.WeakUntil(lhs2, rhs2) =>
      // Unlike the other helpers, this case keeps WeakUntil, and it lets rhs alone end the
      // obligation.
      ltl.WeakUntil(translateStopExcl(lhs2, rhs), ltl.Or(rhs, translateStopExcl(rhs2, rhs)))
  }

}

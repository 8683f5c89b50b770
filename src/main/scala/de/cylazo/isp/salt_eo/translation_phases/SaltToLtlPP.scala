/*
 * Rewrites a SALT specification into an LTL++ specification by walking each assertion and mapping
 * SALT nodes to LTL++ nodes, expanding derived forms (scopes, counted next, holding, occurring,
 * regular expressions and operator calls) into nested core temporal operators. translate must run
 * first because it stores the operator definitions that macro calls look up. translateExpression
 * and translateRE call each other for regex operands. The mutable arguments map is swapped while
 * an operator body is expanded and restored afterwards. Invalid input is reported through diag and
 * then aborts with a SaltTranslationException.
 */
package de.cylazo.isp.salt_eo.translation_phases

import de.cylazo.isp.salt_eo.Translations.SaltTranslationException
import de.cylazo.isp.salt_eo.ltlpp._
import de.cylazo.isp.salt_eo.salt.{Required, Weak}
import de.cylazo.isp.salt_eo.util.Diagnostics
import de.cylazo.isp.salt_eo.{ltlpp, salt}

/**
  * Perform translation from SALT AST to LTL++ AST. Performed steps are outlined in this class.
  *
  * @param diag Diagnostics used to report errors if they occur
  */
class SaltToLtlPP(diag: Diagnostics) extends TranslationPhase[salt.Specification, ltlpp.Specification] {

  /**
   * Operators are stored before the assertions are mapped because MacroCall cases read them;
   * declarations are passed through unchanged.
   */
  def translate(spec: salt.Specification): Specification = {
    operators = spec.operators
    Specification(spec.declarations, spec.assertions.map(translateExpression))
  }

  // The defined operators, and the translated arguments that stand for the parameters of the call
  // being translated
  private var operators = List[salt.OperatorDef]()
  /**
   * Empty outside operator calls, so a Var then becomes an atomic proposition; inside a call, a
   * parameter name shadows any proposition of the same name.
   */
  private var arguments = Map[String, ltlpp.Expression[salt.Temporal]]()

  // applies f n times to x
  private def repeat[T](n: Int, f: T => T, x: T): T = if (n == 0) x else repeat(n - 1, f, f(x))

  /**
   * Recurses structurally and keeps the temporal type parameter T of the input node in the result.
   */
  def translateExpression[T <: salt.Temporal](exp: salt.Expression[T]): ltlpp.Expression[T] = {

    exp match {
      // The cast is needed because arguments holds Expression[salt.Temporal], not Expression[T].
      case salt.Var(location, name) => arguments.getOrElse(name, AtomicProposition(location, name)).asInstanceOf[ltlpp.Expression[T]]
      case salt.Constant(location, value) => Constant(location, value)
      case salt.Always(location, arg) => Always(location, translateExpression(arg))
      case salt.And(location, lhs, rhs) => And(location, translateExpression(lhs), translateExpression(rhs))
      case salt.AcceptOn(location, lhs, rhs) => AcceptOn(location, translateExpression(lhs), translateExpression(rhs))
      case salt.Equals(location, lhs, rhs) => Equals(location, translateExpression(lhs), translateExpression(rhs))
      case salt.Eventually(location, arg) => Eventually(location, translateExpression(arg))
      case salt.Implies(location, lhs, rhs) => Implies(location, translateExpression(lhs), translateExpression(rhs))
      case salt.Next(location, arg, wr) => Next(location, translateExpression(arg), wr)
      case salt.Not(location, arg) => Not(location, translateExpression(arg))
      case salt.Or(location, lhs, rhs) => Or(location, translateExpression(lhs), translateExpression(rhs))
      case salt.RejectOn(location, lhs, rhs) => RejectOn(location, translateExpression(lhs), translateExpression(rhs))
      // Six combinations of strength and inclusive/exclusive map onto strong or weak Until, with
      // the inclusive forms built as duals through negation.
      case salt.Until(location, lhs, rhs, wro, inclExcl) =>
        (wro, inclExcl) match {
          // strong operator
          case (salt.Required, salt.Exclusive) => Until(location, translateExpression(lhs), translateExpression(rhs), Required)
          // weak operator
          case (salt.Weak, salt.Exclusive) => Until(location, translateExpression(lhs), translateExpression(rhs), Weak)
          // optionally strong operator
          case (salt.Optional, salt.Exclusive) =>
            // Translated once and shared by both branches of the disjunction.
            val transRhs = translateExpression(rhs)
            // Optional means either the strong Until holds or rhs never occurs.
            Or(location, Until(location, translateExpression(lhs), transRhs, Required), Always(location, Not(location, transRhs)))
          // dual strong operator
          case (salt.Required, salt.Inclusive) => Not(location, Until(location, Not(location, translateExpression(rhs)), Not(location, translateExpression(lhs)), Weak))
          // dual weak operator
          case (salt.Weak, salt.Inclusive) => Not(location, Until(location, Not(location, translateExpression(rhs)), Not(location, translateExpression(lhs)), Required))
          // dual optionally strong operator
          case (salt.Optional, salt.Inclusive) =>
            val transRhs = translateExpression(rhs)
            // Same dual as the strong inclusive case, with the alternative that rhs never holds.
            Or(location, Not(location, Until(location, Not(location, transRhs), Not(location, translateExpression(lhs)), Weak)), Always(location, Not(location, transRhs)))
        }
      // Builds !rhs U (rhs && start): wait for the trigger rhs, then lhs must hold from there.
      case salt.After(location, lhs, rhs, ro, inclExcl) =>
        val transLhs = translateExpression(lhs)
        val transRhs = translateExpression(rhs)
        // create new lhs if the trigger is exclusive, replace by next(lhs, !) if needed
        val start = inclExcl match {
          case salt.Inclusive => transLhs
          // Exclusive shifts lhs to the step after the trigger; the required Next demands that
          // step exists.
          case salt.Exclusive => Next(location, transLhs, Required)
        }
        // if AFTER is optional then the new operator UNTIL is weak
        // if AFTER is required the new operator UNTIL is required too
        val wr = ro match {
          // A weak Until lets the trigger never occur, which makes the whole formula true.
          case salt.Optional => salt.Weak
          case salt.Required => salt.Required
        }
        Until(location, Not(location, transRhs), And(location, transRhs, start), wr)
      // StopOn pairs lhs with the end event; the left modifier picks how the current point is
      // treated, and the right modifier decides whether rhs must eventually occur.
      case salt.Upto(location, lhs, leftWr, rhs, rightWro, inclExcl) =>
        val transRhs = translateExpression(rhs)
        val stopOn = StopOn(location, translateExpression(lhs), transRhs, inclExcl)
        val end = (leftWr, inclExcl) match {
          case (Some(salt.Required), salt.Exclusive) => // strong operator
            // Strong: rhs must not hold at the current point, and lhs must hold up to rhs.
            And(location, Not(location, transRhs), stopOn)
          case (Some(salt.Weak), salt.Exclusive) => // weak operator
            // Weak: rhs holding right now also satisfies the scope.
            Or(location, transRhs, stopOn)
          case (None, salt.Inclusive) =>
            stopOn
          case (None, salt.Exclusive) =>
            // Exclusive upper bounds without a left modifier, and modifiers on inclusive bounds,
            // are rejected.
            diag.error(location, "Scope operators exclusive in the upper bound need to be used with the weak or required modifier on the left operand.")
            throw new SaltTranslationException
          case (Some(_), salt.Inclusive) =>
            diag.error(location, "The left operand of a scope operator can only be modified with weak or required when it is exclusive in its upper bound.")
            throw new SaltTranslationException
        }
        rightWro match {
          // Required demands rhs eventually occurs; Optional only requires end if it does; Weak
          // adds no condition.
          case salt.Required => And(location, Eventually(location, transRhs), end)
          case salt.Optional => Implies(location, Eventually(location, transRhs), end)
          case salt.Weak => end
        }
      // Desugared into an After whose body is an Upto ending at rhs2 and whose trigger is rhs1, so
      // both modifiers go through the same checks.
      case salt.Between(location, lhs, leftWr, rhs1, ro1, inclExcl1, rhs2, wro2, inclExcl2) =>
        translateExpression(
          salt.After(location,
            salt.Upto(location, lhs, leftWr, rhs2, wro2, inclExcl2),
            rhs1, ro1, inclExcl1)
        )

      // NextN, Holding and Occurring are translated to multiple implementations depending on the Range

      case salt.NextN(location, range, arg, wr) if range != null =>
        val transExp = translateExpression(arg)
        range.to match {
          case None =>
            // No upper bound: from Nexts around F arg, e.g. from 2 gives X X F arg.
            repeat[ltlpp.Expression[T]](range.from, exp => Next(location, exp, wr), Eventually(location, transExp))
          case Some(to) =>
            // E.g. from 1 to 3: inner is arg | X(arg | X arg), wrapped in one Next, so arg holds
            // at step 1, 2 or 3.
            val inner = repeat[ltlpp.Expression[T]](to - range.from, exp => Or(location, transExp, Next(location, exp, wr)), transExp)
            repeat[ltlpp.Expression[T]](range.from, exp => Next(location, exp, wr), inner)
        }

      case salt.Holding(location, range, arg) if range != null =>
        range match {
          case salt.Range(0, None) =>
            // Holding zero or more times places no constraint.
            Constant(location, true)

          case salt.Range(from, None) =>
            val transExp = translateExpression(arg)
            // Each wrap demands one more point where arg holds, e.g. from 2 gives F(arg && X F
            // arg); from 1 gives F arg.
            repeat[ltlpp.Expression[T]](from - 1, exp => Eventually(location, And(location, transExp, Next(location, exp, Required))), Eventually(location, transExp))

          case salt.Range(from, Some(to)) =>
            val transExp = translateExpression(arg)
            // res forbids to-from+1 further points with arg, e.g. to-from 1 gives !F(arg && X F
            // arg).
            val res = Not(location, Eventually(location, repeat[ltlpp.Expression[T]](to - from, exp => And(location, transExp, Next(location, Eventually(location, exp), Required)), transExp)))
            if (from == 0) {
              // With a lower bound of zero only the upper bound applies.
              res
            } else {
              // Counts from points of arg with strong Untils, the innermost continuing with a weak
              // Next into res so the trace may end after the last required point.
              repeat[ltlpp.Expression[T]](from - 1, exp => Until(location, Not(location, transExp), And(location, transExp, Next(location, exp, Required)), Required), Until(location, Not(location, transExp), And(location, transExp, Next(location, res, Weak)), Required))
            }
        }

      case salt.Occurring(location, range, arg) if range != null =>
        range match {
          case salt.Range(0, None) =>
            Constant(location, true)

          case salt.Range(from, None) =>
            val transExp = translateExpression(arg)
            // Distinct occurrences are separated by a point where arg fails, e.g. from 2 gives
            // F(arg && F(!arg && F arg)).
            repeat[ltlpp.Expression[T]](from - 1, exp => Eventually(location, And(location, transExp, Eventually(location, And(location, Not(location, transExp), exp)))), Eventually(location, transExp))

          case salt.Range(from, Some(to)) =>
            val transExp = translateExpression(arg)
            // Forbids to-from+1 further separate occurrences, each needing !arg between them.
            val res = Not(location, Eventually(location, repeat[ltlpp.Expression[T]](to - from, exp => And(location, transExp, Eventually(location, And(location, Not(location, transExp), Eventually(location, exp)))), transExp)))
            if (from == 0) {
              res
            }
            else {
              // After the last counted occurrence begins, either arg ends and res governs the
              // rest, or arg holds forever.
              val start = Until(location, Not(location, transExp), And(location, transExp, Or(location, Until(location, transExp, And(location, Not(location, transExp), res), Required), Always(location, transExp))), Required)
              // Each wrap waits for the start of one more occurrence and lets it run until arg
              // fails.
              repeat[ltlpp.Expression[T]](from - 1, exp => Until(location, Not(location, transExp), And(location, transExp, Until(location, transExp, And(location, Not(location, transExp), exp), Required)), Required), start)
            }
        }

      case salt.Regex(location, re) =>
        translateRE(re)

      case salt.MacroCall(location, name, args) =>
        // A call stands for the operator's body with each parameter replaced by its argument.
        val op = operators.find(_.name == name).get
        // Arity is checked before binding, since zip would silently drop extra parameters or
        // arguments.
        if (op.params.length != args.length) {
          diag.error(location, s"The operator '$name' takes ${op.params.length} arguments, but ${args.length} are given.")
          throw new SaltTranslationException
        }
        val outer = arguments
        // Arguments are translated before the map is replaced, so they resolve parameters of the
        // enclosing call, not of this one.
        arguments = op.params.zip(args.map(translateExpression(_))).toMap
        // The finally restores the caller's bindings even when the body throws.
        try translateExpression(op.body) finally arguments = outer
    }
  }

  /**
   * Only a fragment maps to LTL: sequence and fusion whose left side is a proposition or a starred
   * proposition, alternation, and bare propositions.
   */
  def translateRE[T <: salt.Temporal](re: salt.re.RegexOp[T]): ltlpp.Expression[salt.Temporal] = {
    re match {
      case salt.re.After(location, lhs, rhs) =>
        lhs match {
          case salt.re.KleeneStar(_, salt.re.LogicalExpression(_, exp)) =>
            // p* ; r becomes p U r: p holds until r can start.
            Until(location, translateExpression(exp), translateRE(rhs), Required)
          case salt.re.LogicalExpression(ll, exp) =>
            // p ; r becomes p && X r: r starts one step after p.
            And(location, translateExpression(exp), Next(location, translateRE(rhs), Required))
          case _ =>
            diag.error(lhs.location, "Only propositions or kleene stars are allowed as operands to ';' when targeting LTL.")
            throw new SaltTranslationException
        }
      case salt.re.During(location, lhs, rhs) =>
        lhs match {
          case salt.re.KleeneStar(_, salt.re.LogicalExpression(_, exp)) =>
            val transLhs = translateExpression(exp)
            val transRhs = translateRE(rhs)
            // p* : r overlaps the last p with r's start: r holds now, or p holds until p && r.
            Or(location, transRhs, Until(location, transLhs, And(location, transLhs, transRhs), Required))
          case salt.re.LogicalExpression(_, exp) =>
            // p : r means p and r start at the same point.
            And(location, translateExpression(exp), translateRE(rhs))
          case _ =>
            diag.error(lhs.location, "Only propositions or kleene stars are allowed as operands to ':' when targeting LTL.")
            throw new SaltTranslationException
        }
      case salt.re.KleeneStar(location, exp) =>
        exp match {
          case salt.re.LogicalExpression(l1, exp) =>
            // A standalone starred proposition can match empty and so imposes nothing.
            Constant(location, true)
          case _ =>
            diag.error(exp.location, "Only propositions are allowed as operands to '*' when targeting LTL.")
            throw new SaltTranslationException
        }
      case salt.re.Or(location, lhs, rhs) =>
        Or(location, translateRE(lhs), translateRE(rhs))
      case salt.re.LogicalExpression(_, exp) => translateExpression(exp)
    }
  }
}

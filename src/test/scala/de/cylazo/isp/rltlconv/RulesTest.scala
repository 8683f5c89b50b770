/*
 * Unit tests for the steps beneath the formula conversions. They cover simplification of Boolean
 * combinations of four-valued elements, regex derivatives, the parity of power operators and their
 * complements, and minimisation of Moore and DNF Moore machines. The fixtures x and y pair a
 * presumable verdict with a proposition. t and f are the constants that the simplifier lets absorb
 * Or and And respectively.
 */
package de.cylazo.isp.rltlconv

import de.cylazo.isp.buchi.ParityState
import de.cylazo.isp.rltlconv.automata._
import de.cylazo.isp.rltlconv.formula.{Alphabet, Options}
import de.cylazo.isp.rltlconv.regex.{AnyLetter, Concatenation, Epsilon, KleeneStar, Proposition => Letter}
import de.cylazo.isp.rltlconv.rltl._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

class RulesTest {
  /**
   * Each holding proposition is quoted and the quotes are concatenated, e.g. letter("a", "b")
   * gives "\"a\"\"b\"". With no arguments the result is the empty string.
   */
  private def letter(holding: String*): String = holding.map("\"" + _ + "\"").mkString
  private val (x, y) = ((B4PresumablyTrue, Proposition("x")), (B4PresumablyFalse, Proposition("y")))
  private val (t, f) = (BoolElement((B4True, Complementation(Empty))), BoolElement((B4False, Empty)))

  @Test def simplifyDropsConstantsAndRepeats(): Unit = {
    // The And with t reduces to x, and the Or with f then drops f.
    assertEquals(BoolElement(x), Simplify.simplify(BoolOr(BoolAnd(BoolElement(x), t), f)))
    assertEquals(t, Simplify.simplify(BoolOr(BoolElement(y), BoolOr(BoolElement(x), t))))
    assertEquals(f, Simplify.simplify(BoolAnd(BoolElement(x), BoolAnd(f, BoolElement(y)))))
    assertEquals(BoolElement(x), Simplify.simplify(BoolAnd(BoolElement(x), BoolOr(BoolElement(x), f))))
    // Unlike simplify, which returns the f element, BOOLSINK turns a conjunction containing f into
    // BoolFalse.
    assertEquals(BoolFalse, Simplify.BOOLSINK(BoolAnd(BoolElement(x), f)))
    val w = (B4PresumablyTrue, Proposition("w"))
    // ONESTATE folds the whole tree into one element. Its expression mirrors the And/Or shape, and
    // its verdict is B4PresumablyTrue.
    assertEquals(BoolElement((B4PresumablyTrue, Disjunction(Conjunction(x._2, y._2), w._2))),
      Simplify.ONESTATE(BoolOr(BoolAnd(BoolElement(x), BoolElement(y)), BoolElement(w))))
    // {x} alone satisfies (x or y) and x, so it is the only minimal model. {x, y} is not minimal.
    assertEquals(List(List(x)), BoolAnd(BoolOr(BoolElement(x), BoolElement(y)), BoolElement(x)).minimalModels())
  }

  @Test def regexDerivativesTellWhereASegmentMayEnd(): Unit = {
    val r = Concatenation(KleeneStar(Letter("a")), Letter("b"))
    // After a letter with a and b, a*.b either goes on as itself under B4False or ends with
    // Epsilon under B4True. A letter with nothing holding gives no model at all.
    assertEquals(List(List((B4False, r)), List((B4True, Epsilon))), r.delta(letter("a", "b")).minimalModels())
    assertEquals(Nil, r.delta(letter()).minimalModels())
  }

  @Test def complementationDualisesAndShiftsTheParity(): Unit = {
    val strong = StrongPower(Proposition("a"), AnyLetter, Proposition("b"))
    assertEquals(BoolElement((B4PresumablyTrue, Complementation(strong))),
      Simplify.simplify(Complementation(strong).delta(letter("a"))))
    def parities(e: RltlExpression) = e.toParityAutomaton(Alphabet(Set("a", "b")), Options()).getStates.asScala
      .map(_.asInstanceOf[ParityState].getParity).toSet
    val weak = WeakPower(Proposition("a"), AnyLetter, Proposition("b"))
    // The expected sets are listed in the order strong, its complement, weak, its complement.
    assertEquals(List(Set(1, 2), Set(2), Set(2), Set(2, 3)),
      List(strong, Complementation(strong), weak, Complementation(weak)).map(parities))
  }

  @Test def minimisationMergesStatesAndEdges(): Unit = {
    val Seq(s, u, v) = Seq("s", "u", "v").map(State)
    val Seq(no, yes) = Alphabet(Set("a")).letters
    // u has the same label as s and the same targets up to swapping s and u, so minimisation
    // merges it into s.
    val moore = Moore(s, Map(s -> Unknown, u -> Unknown, v -> True),
      Map(s -> Map(no -> u, yes -> v), u -> Map(no -> s, yes -> v), v -> Map(no -> v, yes -> v)), Alphabet(Set("a")))
    assertEquals(Moore(s, Map(s -> Unknown, v -> True), Map(s -> Map(no -> s, yes -> v), v -> Map(no -> v, yes -> v)),
      Alphabet(Set("a"))), moore.toMinimizedMoore)
    val valuations = for (a <- Set(true, false); b <- Set(true, false); c <- Set(true, false))
      yield Map("a" -> a, "b" -> b, "c" -> c)
    // toS holds the valuations satisfying a or (b and c), and toV holds the rest.
    val (toS, toV) = valuations.partition(m => m("a") || (m("b") && m("c")))
    val dnf = DnfMoore(s, Map(s -> Unknown, v -> True), Map(s -> Map(s -> toS, v -> toV)), List("a", "b", "c"))
    // Edge minimisation shrinks the satisfying valuations of toS to two partial assignments.
    assertEquals(Set(Map("a" -> true), Map("b" -> true, "c" -> true)), dnf.toEdgeMinimizedDnfMoore.transitions(s)(s))
    // a false with only b true satisfies neither assignment to s, so the step goes to v.
    assertEquals(Some(v), dnf.step(s, Map("a" -> false, "b" -> true, "c" -> false)))
  }
}

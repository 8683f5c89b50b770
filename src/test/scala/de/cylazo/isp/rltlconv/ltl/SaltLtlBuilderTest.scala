/*
 * Checks the LTL trees that the SALT translator builds through SaltLtlBuilder. It covers plain
 * operators, scopes, ranges, regexes, calls of defined operators and files with several
 * assertions.
 */
package de.cylazo.isp.rltlconv.ltl

import de.cylazo.isp.salt_eo.Translations.{SaltTranslationException, saltToLtl}
import org.junit.jupiter.api.Assertions.{assertEquals, assertThrows}
import org.junit.jupiter.api.Test

class SaltLtlBuilderTest {
  private val (a, b, c) = (LtlProposition("a"), LtlProposition("b"), LtlProposition("c"))

  /**
   * Runs the whole translation and keeps only the built expression.
   */
  private def ltl(salt: String) = saltToLtl(salt, new SaltLtlBuilder).expression

  @Test def translatesSaltToLtl(): Unit =
    assertEquals(LtlGlobally(LtlOr(LtlNot(a), LtlEventually(b))), ltl("assert always (a implies eventually b)"))

  @Test def translatesScopesRangesAndRegexes(): Unit = {
    assertEquals(LtlAnd(LtlNot(b), a), ltl("assert required a upto weak b"))
    assertEquals(LtlUntil(LtlNot(b), LtlAnd(b, LtlNext(LtlAnd(LtlEventually(c), a)))), ltl("assert a between b, c"))
    // The range [1..2] gives a disjunction of one and two nested nexts.
    assertEquals(LtlNext(LtlOr(a, LtlNext(a))), ltl("assert nextn [1..2] weak a"))
    assertEquals(LtlEventually(a), ltl("assert occurring [1..] a"))
    assertEquals(LtlUntil(a, LtlAnd(b, LtlNext(c))), ltl("assert /a* ; b ; c/"))
  }

  @Test def translatesCallsOfDefinedOperators(): Unit = {
    assertEquals(LtlAnd(LtlGlobally(LtlOr(LtlNot(a), LtlEventually(b))), LtlEventually(c)),
      ltl("define e(p) := eventually p\ndefine r(p, q) := always (p implies e(q))\nassert r(a, b) and e(c)"))
    // e is defined with one parameter, so a call with two arguments raises
    // SaltTranslationException.
    assertThrows(classOf[SaltTranslationException], () => ltl("define e(p) := eventually p\nassert e(a, b)"))
  }

  @Test def conjoinsAllAssertions(): Unit = {
    // Without any assertion the result is LtlTrue. Several assertions are conjoined left to right,
    // with earlier ones nested on the left. A quoted condition stays one proposition.
    assertEquals(LtlTrue, ltl(""))
    assertEquals(LtlAnd(LtlAnd(LtlWeakUntil(a, b), LtlNot(LtlFalse)), LtlProposition("h.value > 5")),
      ltl("assert a until weak b\nassert not false\nassert \"h.value > 5\""))
  }
}

/*
 * Checks the verdicts that monitors built from LTL, RLTL and omega-regular formulas give after
 * each letter of short finite traces. It also checks that malformed formulas raise
 * ParsingException. Every monitor goes through one pipeline in verdicts: propositions, Moore
 * machine, minimisation, DNF edges, edge minimisation and state naming. Each test therefore states
 * only a formula, a trace and the expected list.
 */
package de.cylazo.isp.rltlconv

import de.cylazo.isp.rltlconv.automata.NameStates.toNamedStates
import de.cylazo.isp.rltlconv.automata.{False, ParsingException, True, Unknown, Verdict}
import de.cylazo.isp.rltlconv.formula.Formula
import de.cylazo.isp.rltlconv.ltl.LtlFormula
import de.cylazo.isp.rltlconv.omegaregex.OmegaregexFormula
import de.cylazo.isp.rltlconv.rltl.RltlFormula
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class MonitorTest {
  /** The verdicts after each letter; a letter lists the propositions that hold, split at commas. */
  private def verdicts(formula: Formula, trace: String*): List[Verdict] = {
    // Converting once keeps the automaton and the proposition list used for the valuations in step
    // with each other.
    val f = formula.toFormulaWithPropositions
    val moore = toNamedStates(f.toMoore.toMinimizedMoore.toDnfMoore.toEdgeMinimizedDnfMoore)
    // map runs in order and updates this var, so each letter steps from the state the previous
    // letter reached. The result has exactly one verdict per letter.
    var state = moore.start
    trace.toList.map { letter =>
      // A letter "c,h.v > 5" maps c and "h.v > 5" to true and every other proposition to false. An
      // empty letter makes all of them false. get fails the test if step finds no transition.
      state = moore.step(state, f.propositions.map(p => p -> letter.split(',').contains(p)).toMap).get
      moore.labels(state)
    }
  }

  @Test def ltl(): Unit = {
    assertEquals(List(Unknown, True), verdicts(LtlFormula("F a"), "", "a"))
    assertEquals(List(Unknown, False), verdicts(LtlFormula("G a"), "a", ""))
    assertEquals(List(Unknown, Unknown, True), verdicts(LtlFormula("a U b"), "a", "a", "b"))
    // A first letter with neither a nor b already refutes a U b, so a single False is reported.
    assertEquals(List(False), verdicts(LtlFormula("a U b"), ""))
    assertEquals(List(Unknown, False), verdicts(LtlFormula("X a"), "", ""))
    // No finite prefix decides G F a, so the verdict stays Unknown whatever the letters are.
    assertEquals(List.fill(4)(Unknown), verdicts(LtlFormula("G F a"), "", "a", "", "a"))
    assertEquals(List(False), verdicts(LtlFormula("!(a U b)"), "b"))
    assertEquals(List(Unknown, True), verdicts(LtlFormula("(\"h.v > 5\" -> X b) R c"), "c,h.v > 5", "b"))
  }

  @Test def rltl(): Unit = {
    assertEquals(List(Unknown, Unknown, True), verdicts(RltlFormula("{a . b} ; c"), "a", "b", "c"))
    assertEquals(List(Unknown, False), verdicts(RltlFormula("{a . b} ; c"), "a", "c"))
    assertEquals(List(Unknown, Unknown, True), verdicts(RltlFormula("a |{true}>> b"), "a", "a", "b"))
    assertEquals(List(False), verdicts(RltlFormula("a |{true}>> false"), "a"))
    assertEquals(List(Unknown, False), verdicts(RltlFormula("a |{true}> false"), "a", ""))
    assertEquals(List(Unknown, True), verdicts(RltlFormula("{a* . b} ; c"), "b", "c"))
  }

  @Test def omegaRegex(): Unit = {
    assertEquals(List(Unknown, Unknown, Unknown), verdicts(OmegaregexFormula("(a . b)^w"), "a", "b", "a"))
    assertEquals(List(Unknown, False), verdicts(OmegaregexFormula("(a . b)^w"), "a", "a"))
    assertEquals(List(Unknown, False), verdicts(OmegaregexFormula("a ; (b)^w + (c)^w"), "a", "c"))
  }

  @Test def syntaxErrorsSayWhatAndWhere(): Unit = {
    assertEquals("Expected ')' but found the end at 2:5",
      assertThrows(classOf[ParsingException], () => LtlFormula("(a\n U b"): Unit).message)
    assertEquals("Unexpected character '#' at 1:3", assertThrows(classOf[ParsingException], () => RltlFormula("a # b"): Unit).message)
    // Each text is passed as the assertion message, so a failing case names itself.
    for (text <- List("{a} ; b", "a U", "U a", "a b"))
      assertThrows(classOf[ParsingException], () => LtlFormula(text): Unit, text)
    for (text <- List("{a ; b", "a |{b} c", "{a . } ; b"))
      assertThrows(classOf[ParsingException], () => RltlFormula(text): Unit, text)
    for (text <- List("a . b", "(a + b)^w + c"))
      assertThrows(classOf[ParsingException], () => OmegaregexFormula(text): Unit, text)
  }
}

/*
 * Tests BasicMonitor for the LTL, RLTL, regex and SALT languages: a formula over h.value is
 * compiled, stepped through numeric readings, and the verdict after each reading compared with OK,
 * GOOD or FAILURE. Errors must surface as ParserException with a position prefix, or as
 * TypeException when typeCheck finds h.value typed as a string.
 */
package de.cylazo.isp.basic_monitor

import de.cylazo.isp.basic_monitor.BasicMonitorOutput.{FAILURE, GOOD, OK}
import org.junit.jupiter.api.Assertions.{assertEquals, assertThrows, assertTrue}
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

class BasicMonitorTest {
  /** Steps the monitor through the values of h.value and gives the output after each step. */
  private def run(language: Language, formula: String, values: Double*): Seq[BasicMonitorOutput] = {
    val monitor = new BasicMonitor(language, formula)
    assertEquals(List("h.value"), monitor.variables)
    // scanLeft yields the initial state plus one state per value; tail drops the initial one, so
    // outputs align with values, e.g. G on 6, 3 gives OK, FAILURE.
    values.scanLeft(monitor.initialState)((state, v) => monitor.step(state, Map[String, BmValue]("h.value" -> BmNumericValue(v))))
      .tail.map(monitor.output)
  }

  @Test def ltl(): Unit = {
    assertEquals(Seq(OK, FAILURE), run(Language.LTL, "G \"h.value > 5\"", 6, 3))
    val monitor = new BasicMonitor(Language.LTL, "F \"h.value > 5\"")
    val low = monitor.step(monitor.initialState, Map[String, BmValue]("h.value" -> BmNumericValue(3)).asJava)
    assertEquals(OK, monitor.output(low))
    assertEquals(GOOD, monitor.output(monitor.step(low, Map[String, BmValue]("h.value" -> BmNumericValue(6)).asJava)))
  }

  @Test def rltl(): Unit = {
    assertEquals(Seq(OK, GOOD), run(Language.RLTL, "{\"h.value > 5\"} ; \"h.value > 8\"", 6, 9))
    assertEquals(Seq(OK, FAILURE), run(Language.RLTL, "{\"h.value > 5\"} ; \"h.value > 8\"", 6, 7))
  }

  @Test def regex(): Unit =
    // The pattern alternates a position needing h.value > 5 with a free one: 6 meets it, 1 fills
    // the free slot and 3 fails the repeated check.
    assertEquals(Seq(OK, OK, FAILURE), run(Language.REGEX, "(\"h.value > 5\" . true)^w", 6, 1, 3))

  @Test def salt(): Unit = {
    assertEquals(Seq(OK, FAILURE), run(Language.SALT, "assert always \"h.value > 5\"", 6, 3))
    assertEquals(Seq(OK, GOOD), run(Language.SALT, "assert eventually \"h.value > 5\"", 3, 6))
  }

  @Test def errors(): Unit = {
    val salt = assertThrows(classOf[ParserException], () => new BasicMonitor(Language.SALT, "assert always ("))
    assertTrue(salt.getMessage.startsWith("1:"), salt.getMessage)
    assertTrue(salt.getMessage.contains("Error:"), salt.getMessage)
    val scope = assertThrows(classOf[ParserException], () => new BasicMonitor(Language.SALT, "assert \"h.value > 5\" upto exclusive \"h.value > 10\""))
    // Column 22 is where upto starts: 'assert ' takes 7 characters, the quoted proposition 13,
    // then one space.
    assertTrue(scope.getMessage.startsWith("1:22 Error: Scope operators exclusive"), scope.getMessage)
    assertThrows(classOf[ParserException], () => new BasicMonitor(Language.LTL, "G (\"h.value > 5\""))
    assertThrows(classOf[ParserException], () => new BasicMonitor(Language.LTL, "G \"h.value >> 5\""))
    val monitor = new BasicMonitor(Language.LTL, "G \"h.value > 5\"")
    assertThrows(classOf[TypeException], () => monitor.typeCheck(Map(VariableOperand("h.value") -> BmStringType)))
    monitor.typeCheck(Map(VariableOperand("h.value") -> BmNumericType))
  }
}

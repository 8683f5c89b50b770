/*
 * Tests the proposition layer: SymbolParser reads one comparison of variables, numbers or quoted
 * strings, SymbolInterpreter evaluates it against a valuation and collects its variables, and
 * SymbolTypeChecker checks operand types. Variables are dotted names such as x.value or
 * u-1.h_2.value, and all six operators order numbers and strings alike.
 */
package de.cylazo.isp.basic_monitor

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SymbolTest {
  private def holds(text: String, valuation: (String, BmValue)*): Boolean =
    SymbolInterpreter.evaluate(SymbolParser.parse(text), valuation.toMap)

  @Test def parsesAndEvaluatesComparisons(): Unit = {
    assertTrue(holds("x.value > 37.5", "x.value" -> BmNumericValue(38)))
    // Strict: 37.5 > 37.5 is false, and spacing around the operands doesn't matter.
    assertFalse(holds(" x.value>37.5 ", "x.value" -> BmNumericValue(37.5)))
    assertTrue(holds("pump.state == 'ON'", "pump.state" -> BmStringValue("ON")))
    assertTrue(holds("-2 < u-1.h_2.value", "u-1.h_2.value" -> BmNumericValue(0)))
  }

  @Test def operatorsOrderNumbersAndStrings(): Unit = {
    // Each list holds the results for values below, equal to and above the constant, e.g. <= gives
    // true, true, false for 1, 2, 3.
    val expected = Map("==" -> List(false, true, false), "!=" -> List(true, false, true),
      "<" -> List(true, false, false), "<=" -> List(true, true, false),
      ">" -> List(false, false, true), ">=" -> List(false, true, true))
    for ((operator, results) <- expected) {
      assertEquals(results, List(1, 2, 3).map(v => holds(s"a.b $operator 2", "a.b" -> BmNumericValue(v))))
      assertEquals(results, List("a", "b", "c").map(v => holds(s"a.b $operator 'b'", "a.b" -> BmStringValue(v))))
    }
    // 9 < 10 holds, though '9' would sort after '10' as text.
    assertTrue(holds("a.b < 10", "a.b" -> BmNumericValue(9)), "numbers compare numerically")
  }

  @Test def collectsEachVariableOnce(): Unit = {
    val symbols = List("a.b > 1", "c.d == a.b", "'x' != e.f").map(SymbolParser.parse)
    // a.b occurs twice but is listed once, in order of first appearance.
    assertEquals(List("a.b", "c.d", "e.f"), SymbolInterpreter.collectVariables(symbols).map(_.name))
  }

  @Test def rejectsMalformedPropositions(): Unit =
    // A lone variable, a single '=', an undotted or four-part name, an unclosed string, a leading
    // digit and trailing text all fail.
    for (text <- List("a.b", "a.b = 1", "a > 1", "a.b.c.d > 1", "a.b == 'x", "1.a > 2", "a.b > 1 x"))
      assertThrows(classOf[ParserException], () => SymbolParser.parse(text): Unit, text)

  @Test def failsOnMissingOrMistypedVariables(): Unit = {
    assertThrows(classOf[InterpreterException], () => holds("a.b > 1"))
    assertThrows(classOf[InterpreterException], () => holds("a.b > 1", "a.b" -> BmStringValue("2")))
  }

  @Test def typeChecksBothSides(): Unit = {
    val numeric = Map(VariableOperand("h.value") -> (BmNumericType: BmType))
    val text = Map(VariableOperand("h.value") -> (BmStringType: BmType))
    SymbolTypeChecker.check(SymbolParser.parse("h.value > 5"), numeric)
    SymbolTypeChecker.check(SymbolParser.parse("'on' == h.value"), text)
    assertThrows(classOf[TypeException], () => SymbolTypeChecker.check(SymbolParser.parse("h.value > 5"), text))
    assertThrows(classOf[TypeException], () => SymbolTypeChecker.check(SymbolParser.parse("'on' == 5"), text))
    assertThrows(classOf[TypeException], () => SymbolTypeChecker.check(SymbolParser.parse("g.value > 5"), numeric))
  }
}

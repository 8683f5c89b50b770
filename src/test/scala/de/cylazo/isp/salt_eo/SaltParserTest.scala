/*
 * Tests the SALT parser and its diagnostics. Parsing cases compare the printed form of the parsed
 * text with an expected string. That form shows the precedence as parentheses and the modifiers
 * filled in by default, such as required exclusive. Error cases capture standard error while the
 * translation fails, then look for the located message in what was written.
 */
package de.cylazo.isp.salt_eo

import java.io.{ByteArrayOutputStream, PrintStream}

import de.cylazo.isp.salt_eo.Translations.{SaltTranslationException, parseSalt}
import de.cylazo.isp.salt_eo.translation_phases.SaltToLtlPP
import de.cylazo.isp.salt_eo.util.StdioDiagnostics
import org.junit.jupiter.api.Assertions.{assertEquals, assertThrows, assertTrue}
import org.junit.jupiter.api.Test

class SaltParserTest {
  @Test def parsesPrecedenceModifiersDefinitionsAndRegexes(): Unit = {
    val cases = Map(
      "assert a until b and c or not a implies b equals c" ->
        """assert (((("a" until required exclusive "b") && "c") || !("a")) -> ("b" <-> "c"))""",
      "define p := a and b\nassert weak p upto c and a between b, optional c" ->
        """assert ((weak ("a" && "b") upto required exclusive "c") && ("a" between required exclusive "b", optional inclusive "c"))""",
      "assert nextn [1..3] weak a or holding [2..] next b after optional inclusive c" ->
        """assert ((nextn[1 .. 3] weak "a") || ((holding[2 .. ] next required ("b")) after optional inclusive "c"))""",
      "assert /a* ; b : c | (d ; e)*/" -> """assert /(("a")* ; "b" : "c" | ("d" ; "e")*)/""",
      "events a, \"x > 1\"\ndefine f(x) := x until a\nassert never f(\"x > 1\") accepton (a or a)" ->
        ("event a\nevent x > 1\n" + """assert (G(!(f  ("x > 1"))) accepton ("a" || "a"))"""))
    // The order of Map iteration is not fixed, so the text is passed as the message to identify a
    // failing case.
    for ((text, expected) <- cases) assertEquals(expected, parseSalt(text, StdioDiagnostics).toString, text)
  }

  @Test def errorsGoToDiagnosticsWithTheirLocation(): Unit = {
    val cases = Map(
      "assert always (a implies eventually )" -> "1:37 Error: expression expected",
      "assert a\n  b" -> "2:3 Error: unexpected 'b'",
      "events a\nassert a until c" -> "2:16 Error: 'c' is not declared.",
      "assert nextn [3..1] a" -> "1:15 Error: The upper bound of a range must not be less than its lower bound.",
      "assert a accepton always b" -> "1:19 Error: The condition of accepton and rejecton must not contain temporal operators.",
      "assert a upto exclusive b" -> "1:10 Error: Scope operators exclusive in the upper bound need")
    // The real stream is kept and restored in finally, so a failed assertThrows cannot leave
    // standard error redirected for later tests.
    val err = System.err
    for ((text, expected) <- cases) {
      val buffer = new ByteArrayOutputStream
      // Autoflush makes sure every diagnostic is in the buffer before it is read.
      System.setErr(new PrintStream(buffer, true))
      try assertThrows(classOf[SaltTranslationException],
        () => new SaltToLtlPP(StdioDiagnostics).translate(parseSalt(text, StdioDiagnostics)))
      finally System.setErr(err)
      // A substring check is used, so an expected entry may be only the start of a message, as in
      // the last case. The check runs after restoring the stream, so its failure output is
      // visible.
      assertTrue(buffer.toString.contains(expected), buffer.toString)
    }
  }
}

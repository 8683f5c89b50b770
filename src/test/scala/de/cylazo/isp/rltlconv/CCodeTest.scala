/*
 * Turns an LTL formula into a DNF Moore monitor, emits it as C with a hand-written main appended,
 * and compiles it with the system C compiler under -Werror. It then runs the binary and checks the
 * verdict printed after each transit call.
 */
package de.cylazo.isp.rltlconv

import java.nio.file.Files

import de.cylazo.isp.rltlconv.ltl.LtlFormula
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import scala.sys.process._

class CCodeTest {
  @Test def monitorCompilesAndPrintsTheLabelsItPasses(): Unit = {
    val moore = LtlFormula("(\"a.v > 5\" || \"a.v < 5\") U b").toFormulaWithPropositions.toMoore.toMinimizedMoore.toDnfMoore
    val main = "int main(void) { transit((Assignment){.a_v___52 = 1}); transit((Assignment){.b = 1}); return 0; }\n"
    val dir = Files.createTempDirectory("monitor")
    Files.write(dir.resolve("monitor.c"), (moore.toEdgeMinimizedDnfMoore.toCCode + main).getBytes)
    assertEquals(0, Seq("cc", "-std=c99", "-Werror", "-o", s"$dir/monitor", s"$dir/monitor.c").!)
    // The first transit sets only the comparison's field, so a U b is still open (Unknown); the
    // second sets b (True). trim removes the final newline.
    assertEquals("Unknown\nTrue", s"$dir/monitor".!!.trim)
  }
}

/*
 * Implements Diagnostics with colour-coded lines: notes go to stdout in cyan, warnings go to
 * stderr in yellow, and errors go to stderr in red.
 */
package de.cylazo.isp.salt_eo.util

import de.cylazo.isp.compacom.Location
import de.cylazo.isp.salt_eo.util.AnsiColor._

object StdioDiagnostics extends Diagnostics {
  /**
   * Importing this makes the object available as an implicit Diagnostics.
   */
  implicit val diag: StdioDiagnostics.type = this

  override def note(loc: Location, msg: String): Unit = println(s"$loc Note: $msg", foreground = Cyan)

  override def warn(loc: Location, msg: String): Unit = eprintln(s"$loc Warning: $msg", foreground = Yellow)

  override def error(loc: Location, msg: String): Unit = eprintln(s"$loc Error: $msg", foreground = Red)
}

/*
 * Builds ANSI escape strings from eight colours, wraps text in them followed by a reset, and
 * prints coloured lines. escapeSequence makes the opening sequence, colorize adds the text and
 * reset, and println and eprintln send that result to stdout or stderr.
 */
package de.cylazo.isp.salt_eo.util

object AnsiColor {
  /**
   * The code is a 0 to 7 offset added to the base 30 for foreground or 40 for background.
   */
  sealed abstract class Color(private[AnsiColor] val code: Int)

  case object Black extends Color(0)
  case object Red extends Color(1)
  case object Green extends Color(2)
  case object Yellow extends Color(3)
  case object Blue extends Color(4)
  case object Magenta extends Color(5)
  case object Cyan extends Color(6)
  case object White extends Color(7)

  private val foregroundColorStartCode = 30
  private val backgroundColorStartCode = 40
  private val resetCode = "\u001b[0m"

  def escapeSequence(foreground: Color = Black, background: Option[Color] = None, bold: Boolean = false): String = {
    val fgCode = foregroundColorStartCode + foreground.code
    val bgCode = background.map(bg => ";" + (backgroundColorStartCode + bg.code)).getOrElse("")

    "\u001b[" + fgCode + bgCode + (if (bold) ";1" else "") + "m"
  }

  def colorize(string: String, foreground: Color = Black, background: Option[Color] = None, bold: Boolean = false): String =
    escapeSequence(foreground, background, bold) + string + resetCode

  def println(string: String, foreground: Color = Black, background: Option[Color] = None, bold: Boolean = false): Unit =
    System.out.println(colorize(string, foreground, background, bold))

  def eprintln(string: String, foreground: Color = Black, background: Option[Color] = None, bold: Boolean = false): Unit =
    System.err.println(colorize(string, foreground, background, bold))

  def rainbow(string: String, bold: Boolean = false, blink: Boolean = false): String = {
    string.zipWithIndex.map {
      // Each character gets foreground 30 + i % 8, so the colours cycle from Black to White every
      // eight characters; 5 turns on blinking.
      case (char, i) => s"""\u001b[${foregroundColorStartCode + i % 8}${if (bold) ";1" else ""}${if (blink) ";5" else ""}m$char"""
    }.mkString + resetCode
  }
}

package de.cylazo.isp.salt_eo.fx

import scalafx.scene.control.TextArea

/**
 * A plain text editor for formulas; mode names the formula language ("salt", "ltl", "rltl" or "").
 */
class SaltEditor extends TextArea {
  style = "-fx-font-family: monospace;"

  var mode: String = ""

  def code: String = text.value
  def code_=(arg: String): Unit = text = arg
}

/*
 * A 1-based line and column in parsed text, printed as line:column.
 */
package de.cylazo.isp.compacom

case class Location(line: Int, column: Int) {
  override def toString = s"$line:$column"
}

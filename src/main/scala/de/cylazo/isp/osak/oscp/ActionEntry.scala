/*
 * Contract for something that runs a named action.
 */
package de.cylazo.isp.osak.oscp

trait ActionEntry {
  def performAction(): Unit

  def actionName: String
}

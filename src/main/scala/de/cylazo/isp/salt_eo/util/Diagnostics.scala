/*
 * Reports messages at three severities, each tied to a source Location.
 */
package de.cylazo.isp.salt_eo.util

import de.cylazo.isp.compacom.Location

trait Diagnostics {
  def note(loc: Location, msg: String): Unit

  def warn(loc: Location, msg: String): Unit

  def error(loc: Location, msg: String): Unit
}

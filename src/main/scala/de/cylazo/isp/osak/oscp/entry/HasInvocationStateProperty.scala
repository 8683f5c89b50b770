/*
 * Lets an entry expose its invocation state as an observable string.
 */
package de.cylazo.isp.osak.oscp.entry

import scalafx.beans.property.StringProperty

trait HasInvocationStateProperty {
  def invocationStateProperty: StringProperty
}

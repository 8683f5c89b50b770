/*
 * Lets an entry expose an observed value as an observable string property.
 */
package de.cylazo.isp.osak.oscp.entry

import scalafx.beans.property.StringProperty

trait HasObservedValueProperty {
  def observedValueProperty: StringProperty
}

/*
 * Lets an entry expose an observed numeric value as an observable double.
 */
package de.cylazo.isp.osak.oscp.entry

import scalafx.beans.property.DoubleProperty

trait HasObservedDoubleValueProperty {
  def observedDoubleValueProperty: DoubleProperty
}

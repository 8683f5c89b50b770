/*
 * Holds one attribute and value pair as observable ScalaFX properties. Only the value setter
 * refreshes the last-change timestamp, so renaming the attribute leaves it untouched.
 */
package de.cylazo.isp.osak.oscp.entry

import java.time.LocalDateTime

import scalafx.beans.property.{ObjectProperty, StringProperty}

class Detail(initialAttribute: String, initialValue: String) {
  val attributeProperty = new StringProperty(this, "Attribute", initialAttribute)
  val valueProperty = new StringProperty(this, "Value", initialValue)
  /**
   * Starts at construction time, so a new Detail reports its creation as its last change.
   */
  val lastChangeProperty = new ObjectProperty[LocalDateTime](this, "Timestamp", LocalDateTime.now())
  def value: String = valueProperty.value
  def value_=(arg: String){
    valueProperty.value = arg
    lastChangeProperty.value = LocalDateTime.now()
  }
  def attribute: String = attributeProperty.value
  def attribute_=(arg: String){
    attributeProperty.value = arg
  }
  def lastChange = lastChangeProperty.value
}

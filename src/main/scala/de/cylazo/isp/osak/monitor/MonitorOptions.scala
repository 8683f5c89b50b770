package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor.Language
import scalafx.beans.property.{ObjectProperty, StringProperty}

import scala.xml.Elem

/**
 * What the user enters for a monitor; change lists the variables, comma-separated, whose changes
 * step the monitor.
 */
class MonitorOptions {
  val nameProperty = new StringProperty(this, "name", "")
  val languageProperty = new ObjectProperty[Language](this, "language", Language.SALT)
  val formulaProperty = new StringProperty(this, "formula", "")
  val changeProperty = new StringProperty(this, "change", "")

  def name: String = nameProperty.value
  def name_=(arg: String): Unit = nameProperty.value = arg

  def language: Language = languageProperty.value
  def language_=(arg: Language): Unit = languageProperty.value = arg

  def formula: String = formulaProperty.value
  def formula_=(arg: String): Unit = formulaProperty.value = arg

  def change: String = changeProperty.value
  def change_=(arg: String): Unit = changeProperty.value = arg

  def toXml: Elem =
    <monitor>
      <name>{name}</name>
      <language>{language}</language>
      <formula>{formula}</formula>
      <change>{change}</change>
    </monitor>
}

object MonitorOptions {
  def fromXml(elem: Elem): MonitorOptions = new MonitorOptions {
    name = (elem \ "name").text
    language = Language.values.find(_.toString == (elem \ "language").text).get
    formula = (elem \ "formula").text
    change = (elem \ "change").text
  }
}

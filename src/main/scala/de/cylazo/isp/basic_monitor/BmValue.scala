package de.cylazo.isp.basic_monitor

/**
 * Value of a variable; printed as in a proposition.
 */
sealed abstract class BmValue

case class BmNumericValue(value: Double) extends BmValue {
  override def toString: String = value.toString
}

case class BmStringValue(value: String) extends BmValue {
  override def toString: String = s"'$value'"
}

/**
 * Type of a variable.
 */
sealed abstract class BmType

case object BmNumericType extends BmType

case object BmStringType extends BmType

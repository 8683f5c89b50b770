/*
 * Resolves dotted variable names against a device network and turns the scalafx property they
 * point to into a basic-monitor value or type. VariablePropertyParser splits a name into an
 * optional UDI, a handle and a property name. getProperty looks up the handle, either inside the
 * device with that UDI or across the whole network, and then picks the entry's observed-value or
 * invocation-state property. evaluate and getType repeat the full parse and lookup on every call,
 * and lookup failures are raised as ValuationException.
 */
package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor._
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.entry.{HasInvocationStateProperty, HasObservedDoubleValueProperty, HasObservedValueProperty}
import scalafx.beans.property.{DoubleProperty, Property, StringProperty}

class ValuationException(message: String) extends RuntimeException(message)

// Parses variables of the form "handle.property" or "udi.handle.property".
object VariablePropertyParser {
  def parse(variable: String): VariableProperty = {
    // Splitting on every dot means "dev.h.value" gives Some("dev"), "h", "value", while a name
    // with one part or four or more parts is rejected.
    val parts = variable.split('.')
    if (parts.length == 2) {
      VariableProperty(None, parts(0), parts(1))
    } else if (parts.length == 3) {
      VariableProperty(Some(parts(0)), parts(1), parts(2))
    } else {
      throw new ValuationException(s"Unable to parse variable $variable")
    }
  }
}

case class VariableProperty(udi: Option[String], handle: String, property: String) {
  /**
   * Rebuilds the same dotted form that parse accepts.
   */
  override def toString: String = udi match {
    case Some(udi) ⇒ s"$udi.$handle.$property"
    case None ⇒ s"$handle.$property"
  }
}

object VariableValuation {
  def getProperty(variable: VariableProperty, network: Network): Property[_, _] = {
    val searchResult = variable match {
      case VariableProperty(Some(udi), handle, _) ⇒
        network.findByUdi(udi) match {
          case Some(mds) ⇒
            mds.findByHandle(handle)
          // An unknown UDI fails here, before any handle search; an unknown handle fails in the
          // None case below.
          case None ⇒ throw new ValuationException(s"Unable to find device with UDI $udi.")
        }
      case VariableProperty(None, handle, _) ⇒
        network.findByHandle(handle)
    }

    searchResult match {
      case Some(entry) ⇒
        variable.property match {
          case "value" ⇒ entry match {
            // The double-valued trait is checked first, so an entry with both traits yields its
            // DoubleProperty.
            case x: HasObservedDoubleValueProperty ⇒ x.observedDoubleValueProperty
            case x: HasObservedValueProperty ⇒ x.observedValueProperty
            case _ ⇒ throw new ValuationException(s"No value available for $entry")
          }
          case "invocationState" ⇒ entry match {
            case x: HasInvocationStateProperty ⇒ x.invocationStateProperty
            case _ ⇒ throw new ValuationException(s"No invocation state available for $entry")
          }
          // Only the exact, case-sensitive names "value" and "invocationState" are recognised.
          case _ ⇒ throw new ValuationException(s"Property ${variable.property} unknown")
        }
      case None ⇒ throw new ValuationException(s"Unable to find element with handle ${variable.handle}.")
    }
  }

  def evaluate(variable: String, network: Network): BmValue = {
    val variableProperty = VariablePropertyParser.parse(variable)
    val property = getProperty(variableProperty, network)
    evaluateProperty(property)
  }

  def evaluateProperty(prop: Property[_, _]): BmValue = prop match {
    case p: StringProperty ⇒ BmStringValue(p.value)
    case p: DoubleProperty ⇒ BmNumericValue(p.value)
    // Only string and double properties map to values; any other property type throws here.
    case _ ⇒ throw new ValuationException(s"Property of type ${prop.getClass} not supported")
  }

  def getType(variable: String, network: Network): BmType = {
    val variableProperty = VariablePropertyParser.parse(variable)
    // Only double and string properties are matched; any other property type gives a MatchError,
    // not a ValuationException.
    getProperty(variableProperty, network) match {
      case _: DoubleProperty ⇒ BmNumericType
      case _: StringProperty ⇒ BmStringType
    }
  }

}

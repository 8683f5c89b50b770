/*
 * Shows an enumerated string metric and lists its allowed values as one comma-separated detail
 * row.
 */
package de.cylazo.isp.osak.oscp.metrics

import de.cylazo.isp.osak.Utils._
import de.cylazo.isp.osak.oscp.containment.Channel
import org.ornet.cdm._
import scalafx.Includes._

import scala.collection.JavaConversions._

class EnumStringMetric(channel : Channel, metric : EnumStringMetricDescriptor) extends StringMetric(channel, metric) {
  element = "Enum String Metric"

  val allowedValues = metric.getAllowedValues.toList
  detail("Allowed Values", allowedValues.mkString(", "))

  /**
   * Set operations that target this metric become SetEnumString children.
   */
  override protected def createSetOperation(descriptor : OperationDescriptor) = new SetEnumString(this, descriptor)
}

/*
 * Presents a string metric as a Metric entry whose observed text lives in a StringProperty. At
 * construction it requests the current state from the MDS consumer. Later states arrive through
 * updateObservedValue. Both paths go through getObservedValue, which maps missing data to "". Set
 * operations on the metric become SetString entries.
 */
package de.cylazo.isp.osak.oscp.metrics

import de.cylazo.isp.osak.oscp.containment.Channel
import de.cylazo.isp.osak.oscp.entry._

import org.ornet.cdm.{OperationDescriptor, StringMetricDescriptor, StringMetricState}

import scalafx.Includes._
import scalafx.beans.property.StringProperty

class StringMetric(channel: Channel, metric: StringMetricDescriptor)
  extends Metric[StringMetricState](channel, metric) with HasObservedValueProperty {

  element = "String Metric"

  private def getObservedValue(state: StringMetricState): String = {
    // A null state or observed value yields "", as does a null string value below.
    if (state == null || state.getObservedValue == null) ""
    else {
      val obs = state.getObservedValue
      displayMetricValue(obs)
      if (obs.getValue != null) obs.getValue else ""
    }
  }

  private def getState: StringMetricState = {
    val state = mds.consumer.requestState(metric.getHandle, classOf[StringMetricState])
    // Substitutes an empty state when the consumer returns null, so callers never get null.
    if (state == null) new StringMetricState() else state
  }

  val observedValueProperty = new StringProperty(this, "Observed Value", "")
  def observedValue: String = observedValueProperty.value
  def observedValue_=(arg: String): Unit = observedValueProperty.value = arg
  override protected def createSetOperation(descriptor: OperationDescriptor): OperationEntry = new SetString(this, descriptor)
  override protected def updateObservedValue(state: StringMetricState): Unit = observedValue = getObservedValue(state)
  // Registered before the initial assignment, so a non-empty starting value is also written to the
  // info; an initial "" causes no change and no info entry.
  observedValueProperty.onChange { (_, _, arg) => info("Observed Value", arg) }
  observedValue = getObservedValue(getState)
}

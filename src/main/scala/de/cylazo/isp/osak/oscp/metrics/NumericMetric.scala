/*
 * Shows a numeric metric and holds its observed value as an Option[Double] property. A listener
 * mirrors that property into an info row and a DoubleProperty, where 0.0 stands for no value. The
 * first value is fetched once from the consumer during construction, and later ones arrive as
 * states that the base class's handler passes to updateObservedValue. Resolution, periods and
 * technical ranges become details, and set operations become SetValue children.
 */
package de.cylazo.isp.osak.oscp.metrics

import de.cylazo.isp.osak.Utils._
import de.cylazo.isp.osak.oscp.containment.Channel
import de.cylazo.isp.osak.oscp.entry.HasObservedDoubleValueProperty
import org.ornet.cdm._
import scalafx.beans.property.{DoubleProperty, ObjectProperty}
import scalafx.Includes._

import scala.collection.JavaConversions._

class NumericMetric(channel : Channel, metric : NumericMetricDescriptor)
  extends Metric[NumericMetricState](channel, metric) with HasObservedDoubleValueProperty {
  element = "Numeric Metric"
  handle = metric.getHandle

  /**
   * Returns None when the state, its observed value or that value's number is null. When an
   * observed value exists, its details are shown even if its number is missing.
   */
  private def getObservedValue(state : NumericMetricState) : Option[Double] = {
    if (state != null && state.getObservedValue != null) {
      val obs = state.getObservedValue
      displayMetricValue(obs)
      if (obs.getValue == null) None
      else Some(obs.getValue.doubleValue())
    } else None
  }

  private def getState : Option[NumericMetricState] = {
    val state = mds.consumer.requestState[NumericMetricState](metric.getHandle(), classOf[NumericMetricState])
    if (state != null) Some(state)
    else None
  }

  val observedValueProperty : ObjectProperty[Option[Double]] =
    new ObjectProperty[Option[Double]](this, "Observed Value", None)

  val observedDoubleValueProperty = new DoubleProperty(this, "Observed Value", 0.0)

  def observedValue : Option[Double] = observedValueProperty.value
  def observedValue_=(arg : Option[Double]) { observedValueProperty.value = arg }

  // Property listeners fire only on an actual change, so setting None while the value is already
  // None writes no info row.
  observedValueProperty.onChange { (_, _, arg) => arg match {
    case Some(value) => {
      info("Observed Value", value.toString)
      observedDoubleValueProperty.value = value
    }
    case None => {
      info("Observed Value", "")
      // Without an observed value, the double property falls back to 0
      observedDoubleValueProperty.value = 0.0
    }
  }}

  // This runs after the listener is attached, so a fetched initial value reaches both the info row
  // and the double property.
  observedValue = getState.flatMap(getObservedValue)

  detail("Resolution", metric.getResolution.toString)

  if (metric.getMeasurePeriod != null)
    detail("MeasurePeriod", metric.getMeasurePeriod.toISOString)

  if (metric.getAveragingPeriod != null)
    detail("Averaging Period", metric.getAveragingPeriod.toISOString)

  val technicalRanges = metric.getTechnicalRanges.toList
  if (!technicalRanges.isEmpty) {
    detail("Technical Ranges", technicalRanges.map(toPrettyString).mkString("; "))
  }

  override protected def createSetOperation(descriptor: OperationDescriptor) : OperationEntry = new SetValue(this, descriptor)

  override protected def updateObservedValue(state : NumericMetricState): Unit = {
    observedValue = getObservedValue(state)
  }

  /**
   * Bounds print with two decimals and a missing bound as "??". For example, lower 0, upper 100
   * and step 0.5 give "0.00–100.00 (stepWidth=0.50)".
   */
  def toPrettyString(technicalRange : Range) : String = {
    val lower = if (technicalRange.getLower == null) "??" else f"${technicalRange.getLower}%.2f"
    val upper = if (technicalRange.getUpper == null) "??" else f"${technicalRange.getUpper}%.2f"
    val stepWidth = if (technicalRange.getStepWidth == null) "" else f" (stepWidth=${technicalRange.getStepWidth}%.2f)"
    s"$lower–$upper$stepWidth"
  }
}

/*
 * Builds the tree entry shared by all metric kinds. Its constructor turns the metric descriptor
 * into detail rows, adds a child entry for each set-value or set-string operation in the MDS's SCO
 * that targets the metric's handle, and registers a state-change handler for that handle.
 * Subclasses supply createSetOperation for those children and updateObservedValue for incoming
 * states. They can call displayMetricValue to show a value's timestamps and measurement state.
 */
package de.cylazo.isp.osak.oscp.metrics

import de.cylazo.isp.osak.Utils._
import de.cylazo.isp.osak.oscp.containment._
import org.ornet.cdm._
import org.ornet.softice.consumer.OSCPConsumerStateChangedHandler
import scalafx.Includes._
import scalafx.application.Platform

import java.time.format.DateTimeFormatter

import scala.collection.JavaConversions._

abstract class Metric[MetricStateType <: AbstractMetricState](val channel : Channel, val metric : MetricDescriptor) extends DescriptorEntry(metric) {
  override def mds : MDS = channel.mds

  val unit = metric.getUnit
  detail("Unit Code Id", unit.getCode)
  if (unit.getVersion != null)
    detail("Unit Version Id", unit.getVersion)
  if (unit.getCodingSystem != null)
    detail("Unit Coding System Id", unit.getCodingSystem)

  detail("Metric Category", metric.getCategory.value)
  detail("Availability", metric.getAvailability.toString)
  val bodySites = metric.getBodySites.toList
  if (bodySites.nonEmpty) {
    for (x <- bodySites)
      detail("Body Site Code Id", x.getCode)
  }

  if (metric.getMaxDelayTime != null)
    detail("Max Delay Time", metric.getMaxDelayTime.getSeconds.toString)

  if (metric.getDescriptorVersion != null)
    detail("Descriptor Version", metric.getDescriptorVersion.toString)

  if (metric.getIntendedUse != null)
    detail("Intended Use", metric.getIntendedUse.toString)

  protected def createSetOperation(descriptor : OperationDescriptor) : OperationEntry

  private def addSetOperation(description : OperationDescriptor) : OperationEntry = {
    val operation = createSetOperation(description)
    treeItem.children += operation.treeItem
    operation
  }

  // Only operations whose target equals this metric's handle count, and of those only set-value
  // and set-string descriptors become children, so a matching activate descriptor, for example, is
  // skipped. Nothing is added when the MDS has no SCO.
  if (mds.sco.nonEmpty) {
    val myOperations = mds.sco.get.getOperations.filter(_.getOperationTarget == metric.getHandle)

    for (d <- myOperations) {
      d match {
        case x : SetValueOperationDescriptor => addSetOperation(x)
        case x : SetStringOperationDescriptor => addSetOperation(x)
        case _ =>
      }
    }
  }

  mds.consumer.registerEventHandler(
    new OSCPConsumerStateChangedHandler[AbstractMetricState](metric.getHandle) {
      // runLater moves the update onto the JavaFX application thread, which owns the tree items
      // and properties that the subclass changes.
      override def onStateChanged(state: AbstractMetricState): Unit = Platform.runLater(updateObservedValue(state.asInstanceOf[MetricStateType]))
    }
  )

  protected def updateObservedValue(state : MetricStateType): Unit

  /**
   * Start, stop and observation times appear only when set, formatted as local ISO date-times.
   * Validity is always written, so every value is expected to carry a measurement state.
   */
  protected def displayMetricValue(value : AbstractMetricValue): Unit = {
    if (value.getStartTime != null)
      detail("Start Time", localDateTime(value.getStartTime).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
    if (value.getStopTime != null)
      detail("Stop Time", localDateTime(value.getStopTime).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
    if (value.getTimeOfObservation != null)
      detail("Time of Observation", localDateTime(value.getTimeOfObservation).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))

    val measurementState = value.getMeasurementState
    if (measurementState.getMode != null)
      detail("Mode", measurementState.getMode.toString)
    if (measurementState.getQualityIndicator != null)
      detail("Quality Indicator", measurementState.getQualityIndicator.toString)
    detail("Metric Measurement State Validity", measurementState.getState.value())
  }
}

/*
 * Lets a user set a string metric's value through a dialog: performAction fetches the metric's
 * current state from the consumer and shows a text dialog prefilled with the observed value. On
 * confirmation, commitValue writes the entry into that state, commits it and keeps the returned
 * invocation in invocationState.
 */
package de.cylazo.isp.osak.oscp.metrics

import org.ornet.cdm.{OperationDescriptor, StringMetricState, StringMetricValue}
import org.ornet.softice.consumer.FutureInvocationState

import scalafx.Includes._
import scalafx.scene.control.TextInputDialog

class SetString(val metric: StringMetric, descriptor: OperationDescriptor) extends OperationEntry(metric.channel.mds, descriptor) {
  element = "Set String Operation"

  override def performAction(): Unit = {
    val state: StringMetricState = metric.mds.consumer.requestState(metric.metric.getHandle, classOf[StringMetricState])
    // A null state skips the dialog, so nothing is committed.
    if (state != null) {

      val dialog = new TextInputDialog(defaultValue = metric.observedValue) {
        title = "Set String Operation"
        // The header uses this entry's own termCode, while the content line uses the metric's.
        headerText = s"Invocation of a Set String Operation $termCode"
        contentText = s"Enter the new value for the metric ${metric.termCode}"
      }
      dialog.showAndWait() match {
        // Cancelling yields None and falls through without a commit.
        case Some(newVal: String) => commitValue(state, newVal)
        case _ =>
      }

    }
  }

  def commitValue(state: StringMetricState, newVal: String): Unit = {
    val newValue = new StringMetricValue()
    newValue.setValue(newVal)
    // Changes the fetched state itself, then commits the whole state.
    state.setObservedValue(newValue)

    val invocation = metric.mds.consumer.commitState(state, new FutureInvocationState())
    // Only the state is set here. The transaction id comes later through the operation-invoked
    // handler.
    invocationState = Some(invocation)
  }

  override def actionName: String = "Set String Value ..."
}

/*
 * Asks the user for a new numeric value and commits it to the device through the MDS consumer.
 * performAction fetches the current state and prompts with the observed value. Text that parses as
 * a decimal goes to commitValue, which records the returned invocation state.
 */
package de.cylazo.isp.osak.oscp.metrics

import scalafx.Includes._
import scalafx.scene.control.{Alert, TextInputDialog}

import java.math.BigDecimal

import org.ornet.cdm.{NumericMetricState, NumericValue, OperationDescriptor}
import org.ornet.softice.consumer.FutureInvocationState

class SetValue(val metric: NumericMetric, descriptor: OperationDescriptor) extends OperationEntry(metric.channel.mds, descriptor) {
  element = "Set Value Operation"

  override def performAction(): Unit = {
    val state: NumericMetricState = metric.mds.consumer.requestState(metric.metric.getHandle, classOf[NumericMetricState])
    if (state != null) {

      // If there is no observed value, the field starts empty.
      val dialog = new TextInputDialog(defaultValue = metric.observedValue.map(_.toString).getOrElse("")) {
        title = "Set Value Operation"
        headerText = s"Invocation of a Set Value Operation $termCode"
        contentText = s"Enter the new value for the metric ${metric.termCode}"
      }
      dialog.showAndWait() match {
        // Any text that is not a decimal number, including "", makes BigDecimal throw; it is shown as
        // an error and nothing is committed. For example "1.5e3" parses but "1,5" does not.
        case Some(newVal: String) =>
          try commitValue(state, new BigDecimal(newVal)) catch {
            case _: NumberFormatException => new Alert(Alert.AlertType.Error) {
              title = "Error Setting the Value"
              headerText = s"'$newVal' is no decimal number."
              contentText = "Enter a number such as 72 or 37.5."
            }.showAndWait()
          }
        case _ =>
      }

    }
  }

  /**
   * The requested state object is changed in place and then committed. Its other fields go back
   * unchanged.
   */
  def commitValue(state: NumericMetricState, newVal: BigDecimal): Unit = {
    val newValue = new NumericValue()
    newValue.setValue(newVal)
    state.setObservedValue(newValue)

    val invocation = metric.mds.consumer.commitState(state, new FutureInvocationState())
    // This sets the state directly, bypassing increaseInvocationState, so transactionId keeps its
    // old value.
    invocationState = Some(invocation)
  }

  override def actionName: String = "Set Numeric Value ..."

}

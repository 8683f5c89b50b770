/*
 * Lets the user pick or type a new value for an enumerated string metric and hands it to the
 * inherited commitValue. The path is: performAction fetches the current metric state, shows a
 * combo-box dialog, and passes the chosen text on. If the consumer returns no state, no dialog
 * opens.
 */
package de.cylazo.isp.osak.oscp.metrics

import org.ornet.cdm.{EnumStringMetricState, OperationDescriptor}

import scalafx.Includes._
import scalafx.application.Platform
import scalafx.geometry.Pos
import scalafx.scene.control.{ButtonType, ComboBox, Dialog, Label}
import scalafx.scene.layout.{GridPane, Priority, Region}

class SetEnumString(metric: EnumStringMetric, descriptor: OperationDescriptor) extends SetString(metric, descriptor) {
  override def performAction(): Unit = {
    val state: EnumStringMetricState = metric.mds.consumer.requestState(metric.metric.getHandle, classOf[EnumStringMetricState])
    if (state != null) {

      val dialog = newComboBoxDialog(metric.observedValue, metric.allowedValues)
      dialog.title = "Set String Operation"
      dialog.headerText = s"Invocation of a Set String Operation $termCode"
      dialog.contentText = s"Enter the new value for the metric ${metric.termCode}"

      dialog.showAndWait() match {
        // Only a String result commits; Cancel makes the converter return null, so no value is
        // sent.
        case Some(newVal: String) => commitValue(state, newVal)
        case _ =>
      }

    }
  }

  override def actionName: String = "Set Enum Value ..."

  private def newComboBoxDialog(currentValue: String, allowedValues: Seq[String]): Dialog[String] = {
    val dialog = new Dialog[String]()

    val grid = new GridPane() {
      hgap = 10
      maxWidth = Double.MaxValue
      alignment = Pos.CenterLeft
    }
    val label = new Label()
    label.setPrefWidth(Region.USE_COMPUTED_SIZE)
    // The binding lets the label pick up contentText set after the dialog is built, since
    // performAction sets it afterwards.
    label.text <== dialog.contentText

    dialog.dialogPane().styleClass += "choice-dialog"
    dialog.dialogPane().buttonTypes = Seq(ButtonType.OK, ButtonType.Cancel)

    val comboBox = new ComboBox[String]()
    comboBox.minWidth = 150
    comboBox.items.value ++= allowedValues
    comboBox.maxWidth = Double.MaxValue
    GridPane.setHgrow(comboBox, Priority.Always)
    comboBox.editable = true

    // A current value outside the allowed list is written into the editable field, so it can be
    // resubmitted unchanged.
    if (allowedValues.contains(currentValue)) {
      comboBox.selectionModel.value.select(currentValue)
    } else {
      comboBox.editor.value.text() = currentValue
    }

    grid.add(label, 0, 0)
    grid.add(comboBox, 1, 0)

    dialog.dialogPane().setContent(grid)

    // Deferred so the focus request runs once the dialog is on screen.
    Platform.runLater(comboBox.requestFocus())

    dialog.resultConverter = dialogButton =>
      // This reads the editor text rather than the selection, so typed values outside
      // allowedValues are returned too.
      if (dialogButton == ButtonType.OK) comboBox.editor.value.text()
      else null

    dialog
  }

}

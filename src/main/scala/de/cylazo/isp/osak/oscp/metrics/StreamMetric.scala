/*
 * Shows a real-time sample array metric as a tree entry and streams its samples to the UI. A
 * handler registered with the MDS consumer turns each new state's sample array into doubles. On
 * the JavaFX thread, it passes the whole list to every registered callback and writes each sample
 * to the "Last Value" info and the observed-value property. During construction, the entry also
 * adds child items for activate operations in the MDS's SCO that target this metric. Its action
 * opens a plot window whose view gets this entry as a dependency.
 */
package de.cylazo.isp.osak.oscp.metrics

import de.cylazo.isp.osak.Utils._
import de.cylazo.isp.osak.oscp.containment.{Channel, DescriptorEntry, MDS}
import de.cylazo.isp.osak.oscp.entry._
import de.cylazo.isp.osak.oscp.ActionEntry
import de.cylazo.isp.osak.plot.PlotWindowController
import org.ornet.cdm._
import org.ornet.softice.consumer.OSCPConsumerStateChangedHandler
import javafx.stage.StageStyle

import scalafx.Includes._
import scalafx.application.Platform
import scalafx.beans.property.DoubleProperty
import scalafxml.core.{ExplicitDependencies, FXMLView}
import scalafx.scene.control.TreeItem
import scalafx.scene.Scene
import scalafx.stage.Stage
import scala.collection.JavaConversions._
import scala.collection.mutable

class StreamMetric(val channel: Channel, val metric: RealTimeSampleArrayMetricDescriptor)
  extends DescriptorEntry(metric) with HasObservedDoubleValueProperty with ActionEntry {

  def mds: MDS = channel.mds

  element = "Real Time Sample Array Metric"
  detail("Sample Period", metric.getSampleRate.toISOString)

  /**
   * Listeners that receive each incoming batch of samples as one list, in arrival order.
   */
  val callbacks = mutable.ArrayBuffer[(List[Double]) => Unit]()

  mds.consumer.registerEventHandler(
    new OSCPConsumerStateChangedHandler[RealTimeSampleArrayMetricState](metric.getHandle) {
      override def onStateChanged(state: RealTimeSampleArrayMetricState): Unit = {
        // States without an observed value or without samples are ignored, so the property keeps
        // its previous value.
        if (state.getObservedValue != null) {
          val value = state.getObservedValue
          if (value.getValues != null) {
            val values = value.getValues.toList.map(_.doubleValue)
            // Callbacks and property writes run on the FX application thread because they may
            // touch bound UI controls.
            Platform.runLater {
              callbacks.foreach(_(values))
              // Each sample overwrites the last, so after [1.0, 2.5, 3.0] the property holds 3.0
              // and the info shows "3.000".
              values.foreach { v =>
                info("Last Value", f"${v}%.3f")
                observedDoubleValueProperty.value = v
              }
            }
          }
        }
      }
    }
  )

  val observedDoubleValueProperty = new DoubleProperty(this, "Observed Value", 0d)

  // Without an SCO this metric gets no operation children.
  if (mds.sco.nonEmpty) {
    val myOperations = mds.sco.get.getOperations
      .filter(op => op.getOperationTarget == metric.getHandle)

    for (operation <- myOperations) {
      operation match {
        case op: ActivateOperationDescriptor =>
          treeItem.children += new ActivateOperation(mds, op).treeItem
        // Operations other than activate targeting this metric add no child.
        case _ =>
      }
    }
  }

  override def performAction(): Unit = {
    Platform.runLater {
      // scalafxml's ExplicitDependencies injects values by name, so the view's controller receives
      // this entry under the key "streamMetric".
      val deps: Map[String, Any] = Map(
        "streamMetric" -> this
      )

      val resource = classOf[PlotWindowController].getResource(
        "PlotForm.fxml"
      )
      val view = FXMLView(resource, new ExplicitDependencies(deps))

      val stage = new Stage(StageStyle.DECORATED) {
        title = "Metric Plot"
        scene = new Scene(view)
      }
      stage.show()
    }
  }

  override def actionName: String = "Plot Values ..."
}

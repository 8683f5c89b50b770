/*
 * Tests the Network model built from a SimulatedDevice: the entry tree and its details, commits
 * and activations with their invocation states, the error dialog for unparsable input, removal of
 * the device's entries when it stops, and plotting of streamed samples. The device description is
 * edited before the Network is built, so the tree shows those edits. Changes are awaited through
 * listeners or onFx, since they happen on the JavaFX thread.
 */
package de.cylazo.isp.osak.oscp

import java.math.BigDecimal
import java.util.concurrent.{CountDownLatch, TimeUnit}

import de.cylazo.isp.osak.OsakTest.{answer, onFx}
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.entry.{Entry, EntryWithDetail}
import de.cylazo.isp.osak.oscp.metrics._
import de.cylazo.isp.osak.plot.PlotWindowController
import javafx.application.Platform
import javafx.beans.binding.Bindings
import javafx.beans.{InvalidationListener, Observable}
import javafx.beans.value.ObservableValue
import javafx.scene.chart.LineChart
import javafx.scene.control.{TextField, TreeItem}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.ornet.cdm._
import org.ornet.softice.SimulatedDevice
import scalafxml.core.{ExplicitDependencies, FXMLView}

import scala.collection.JavaConversions._

/**
 * toolkit starts JavaFX at most once per JVM; Platform.startup throws IllegalStateException if the
 * toolkit already runs, and that is ignored, so every test class can touch toolkit first.
 */
object NetworkTest {
  // Dialogs are the only windows that tests show; closing them must not end the toolkit.
  lazy val toolkit: Unit = try Platform.startup(() => Platform.setImplicitExit(false)) catch { case _: IllegalStateException => }
}

class NetworkTest {
  NetworkTest.toolkit
  private val device = new SimulatedDevice("sim1")
  // A cause without remedy, and an activate operation whose target the device does not have
  private val mdsDescriptor = device.consumer.getMDDescription.getMDSDescriptors.get(0).asInstanceOf[HydraMDSDescriptor]
  mdsDescriptor.getVMDs.get(0).getChannels.get(0).getAlertSystem.getAlertConditions.get(0).getCauseInfo.add(new CauseInfo)
  // In the tree outline 'broken' appears as the second Activate Operation Descriptor, directly
  // under the MDS, with Invalid Target 'gone'.
  mdsDescriptor.getSCO.getOperations.add(new ActivateOperationDescriptor { setHandle("broken"); setOperationTarget("gone") })
  private val network = new Network
  network.addConsumer(device.consumer)

  private def entry[T](handle: String): T = network.findByHandle(handle).get.asInstanceOf[T]

  /** Runs trigger and waits until each value has become the expected one on the JavaFX thread. */
  private def expect(changes: (ObservableValue[_], Any)*)(trigger: => Unit): Unit = {
    // Listeners are registered before trigger runs so no change is missed; a change counts only if
    // the new value equals the expected one and arrives on the JavaFX thread.
    val latches = for ((value, expected) <- changes) yield {
      val reached = new CountDownLatch(1)
      value.addListener(new InvalidationListener {
        def invalidated(o: Observable): Unit = if (value.getValue == expected && Platform.isFxApplicationThread) reached.countDown()
      })
      reached
    }
    trigger
    for ((reached, (value, expected)) <- latches.zip(changes))
      // Each value gets five seconds, waited in turn after the trigger.
      assertTrue(reached.await(5, TimeUnit.SECONDS), s"$value never became $expected")
  }

  @Test def buildsTheDeviceTree(): Unit = {
    // Renders an entry's element followed by its children's outlines in parentheses,
    // comma-separated.
    def outline(item: TreeItem[Entry]): String = item.getValue.element +
      (if (item.getChildren.isEmpty) "" else item.getChildren.map(outline).mkString("(", ", ", ")"))
    assertEquals("Network(MDS(Raw MDDescription, Meta Data, VMD(Channel(" +
      "Numeric Metric(Activate Operation Descriptor, Set Value Operation), String Metric(Set String Operation), " +
      "Enum String Metric(Set String Operation), Real Time Sample Array Metric, AlertSystem(AlertSignal(AlertCondition)))), Activate Operation Descriptor))",
      outline(network.treeItem))
    val mds = network.findByUdi("sim1").get
    assertEquals(None, network.findByUdi("sim2"))
    val hr = mds.findByHandle("hr").get.asInstanceOf[NumericMetric]
    // 70.0 is the simulated heart rate before any change, and the value restored by hrReset later.
    assertEquals((Some(70.0), "MDC_ECG_HEART_RATE"), (hr.observedValue, hr.termCode))
    assertEquals(Some("MDC_DIM_BEAT_PER_MIN"), hr.detail("Unit Code Id"))
    assertTrue(hr.detail("Time of Observation").isDefined)
    assertEquals(Some("PT0.05S"), entry[EntryWithDetail]("pleth").detail("Sample Period"))
    assertEquals(Some("Monitoring"), entry[EntryWithDetail]("mode").detail("Observed Value"))
    assertEquals(Some("hrHigh"), entry[EntryWithDetail]("hrHighSignal").detail("ConditionSignaled"))
    assertEquals(Some("Off"), entry[EntryWithDetail]("hrHighSignal").detail("AlertSignalState - Presence"))
    assertEquals(Some("Check the patient"), entry[EntryWithDetail]("hrHigh").detail("CauseInfo - Remedy (en)"))
    assertEquals(Some("gone"), entry[EntryWithDetail]("broken").detail("Invalid Target"))
  }

  @Test def commitsActivatesAndLosesTheConnection(): Unit = {
    device.start()
    val hr = entry[NumericMetric]("hr")
    val (set, reset, setMode) = (entry[SetValue]("hrSet"), entry[ActivateOperation]("hrReset"), entry[SetEnumString]("modeSet"))
    // One commit of 123 must update the heart rate, finish the invocation and turn the
    // hrHighSignal presence On.
    expect((hr.observedDoubleValueProperty.delegate, 123.0), (set.invocationStateProperty.delegate, "FINISHED"),
      (entry[alerts.AlertSignal]("hrHighSignal").observedAlertPresenceProperty.delegate, Some("On"))) {
      onFx(set.commitValue(device.consumer.requestState("hr", classOf[NumericMetricState]), new BigDecimal(123)))
    }
    // The device refuses 'Bogus': the invocation ends FAILED and the observed mode stays
    // Monitoring.
    expect((setMode.invocationStateProperty.delegate, "FAILED")) {
      onFx(setMode.commitValue(device.consumer.requestState("mode", classOf[EnumStringMetricState]), "Bogus"))
    }
    assertEquals("Monitoring", setMode.metric.observedValue)
    // Queued without waiting, so the test thread stays free to answer the dialogs that
    // performAction opens.
    Platform.runLater(() => set.performAction())
    answer("Set Value Operation")(_.lookup(".text-field").asInstanceOf[TextField].setText("1,5"))
    answer("Error Setting the Value")()
    expect((hr.observedDoubleValueProperty.delegate, 70.0), (reset.invocationStateProperty.delegate, "FINISHED"))(onFx(reset.performAction()))
    assertEquals(3L, onFx(reset.transactionId))
    device.stop()
    // Runs nothing but waits for work already queued on the JavaFX thread, so updates queued there
    // before it have run.
    onFx(())
    assertEquals((Nil, None, None), (network.treeItem.children.toList, network.findByHandle("hr"), network.findByUdi("sim1")))
  }

  @Test def plotsTheStreamedSamples(): Unit = {
    val stream = entry[StreamMetric]("pleth")
    val resource = classOf[PlotWindowController].getResource("PlotForm.fxml")
    val chart = onFx(FXMLView(resource, new ExplicitDependencies(Map("streamMetric" -> stream)))).asInstanceOf[LineChart[Number, Number]]
    val points = chart.getData.get(0).getData
    // Starting the device streams samples until the series holds 20 points; the last point must
    // then equal the metric's current value exactly.
    expect((Bindings.size(points), 20))(device.start())
    onFx(assertEquals(points.last.getYValue.doubleValue, stream.observedDoubleValueProperty.value, 0))
    device.stop()
  }
}

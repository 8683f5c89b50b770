/*
 * Tests Monitor on a simulated device: while active it steps on each change of its listed
 * variables, logs an event to the EventManager and updates its output property; reset restores OK
 * and an inactive monitor ignores changes. Activation with a mistyped or unknown variable throws
 * and leaves the monitor inactive.
 */
package de.cylazo.isp.osak.monitor

import java.math.BigDecimal

import de.cylazo.isp.basic_monitor.BasicMonitorOutput.{FAILURE, OK}
import de.cylazo.isp.basic_monitor.{BmNumericValue, TypeException}
import de.cylazo.isp.osak.OsakTest.onFx
import de.cylazo.isp.osak.oscp.NetworkTest
import de.cylazo.isp.osak.oscp.containment.Network
import de.cylazo.isp.osak.oscp.metrics.SetValue
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.ornet.cdm.NumericMetricState
import org.ornet.softice.SimulatedDevice

class MonitorTest {
  // Starts JavaFX before onFx is used.
  NetworkTest.toolkit
  private val device = new SimulatedDevice("sim1")
  private val network = new Network
  network.addConsumer(device.consumer)
  private val eventManager = new EventManager

  private def options(text: String, variables: String) = new MonitorOptions {
    name = "low"
    formula = text
    change = variables
  }

  /** Sets the heart rate and waits until the device has reported the set operation's outcome. */
  private def setHeartRate(value: Int): Unit = {
    val operation = network.findByHandle("hrSet").get.asInstanceOf[SetValue]
    // The wait below ends once the transaction id has moved past its value before the commit, i.e.
    // the device has answered.
    val transaction = onFx(operation.transactionId) + 1
    onFx(operation.commitValue(device.consumer.requestState("hr", classOf[NumericMetricState]), new BigDecimal(value)))
    val deadline = System.currentTimeMillis + 5000
    while (onFx(operation.transactionId) < transaction) {
      assertTrue(System.currentTimeMillis < deadline)
      Thread.sleep(20)
    }
  }

  @Test def stepsOnChangesOfTheDeviceValue(): Unit = {
    val monitor = new Monitor(options("assert always \"hr.value < 100\"", "hr.value"), network, eventManager)
    monitor.active = true
    setHeartRate(123)
    val event = onFx(eventManager.events.head)
    // 123 breaks hr.value < 100, so the first event is FAILURE with the reading that caused it.
    assertEquals(("low", FAILURE, Map("hr.value" -> BmNumericValue(123))), (event.monitorName, event.output, event.valuation))
    assertEquals(FAILURE, onFx(monitor.outputProperty.value))
    monitor.reset()
    assertEquals(OK, monitor.outputProperty.value)
    monitor.active = false
    setHeartRate(50)
    // Inactive, the monitor logs no event for 50 and keeps the OK left by reset.
    assertEquals((1, OK), onFx((eventManager.events.size, monitor.outputProperty.value)))
  }

  @Test def rejectsBadFormulasAndVariables(): Unit = {
    for ((formula, variables, exception) <- Seq(
      ("assert always \"label.value > 0\"", "", classOf[TypeException]),
      ("assert always \"hr.value > 0\"", "nobody.value", classOf[ValuationException]))) {
      val monitor = new Monitor(options(formula, variables), network, eventManager)
      // The exception comes from setting active, not from construction.
      assertThrows(exception, () => monitor.active = true)
      assertFalse(monitor.active)
    }
  }
}

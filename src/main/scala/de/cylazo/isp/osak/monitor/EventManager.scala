package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor.{BasicMonitorOutput, BmValue}
import scalafx.application.Platform
import scalafx.collections.ObservableBuffer

/**
  * This maintains an event log, which in turn is displayed by the event log form.
  */
class EventManager extends EventCallback {
  /**
    * The aforementioned event log.
    */
  val events = new ObservableBuffer[Event]()

  override def event(name: String, output: BasicMonitorOutput, valuation: Map[String, BmValue]): Unit = {
    // Appending is deferred to the JavaFX thread because this buffer backs the event table.
    Platform.runLater(events += Event(name, output, valuation))
  }
}

package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor.{BasicMonitorOutput, BmValue}

/**
 * Receives every output of the monitors.
 */
trait EventCallback {
  def event(name: String, output: BasicMonitorOutput, valuation: Map[String, BmValue]): Unit
}

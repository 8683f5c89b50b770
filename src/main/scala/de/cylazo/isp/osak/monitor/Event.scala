package de.cylazo.isp.osak.monitor

import java.util.Date

import de.cylazo.isp.basic_monitor.{BasicMonitorOutput, BmValue}

/**
 * One output of a monitor, with the valuation that led to it and the time it happened.
 */
case class Event(monitorName: String, output: BasicMonitorOutput, valuation: Map[String, BmValue],
                 timestamp: Date = new Date())

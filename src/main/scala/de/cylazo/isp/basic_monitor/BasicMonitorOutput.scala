package de.cylazo.isp.basic_monitor

/**
 * Verdict of a Basic Monitor: GOOD (fulfilled for good), OK (undecided), FAILURE (violated for
 * good) or NONE (no state).
 */
sealed abstract class BasicMonitorOutput

object BasicMonitorOutput {
  case object GOOD extends BasicMonitorOutput
  case object OK extends BasicMonitorOutput
  case object FAILURE extends BasicMonitorOutput
  case object NONE extends BasicMonitorOutput
}

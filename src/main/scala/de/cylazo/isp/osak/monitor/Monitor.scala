package de.cylazo.isp.osak.monitor

import de.cylazo.isp.basic_monitor.{BasicMonitor, BasicMonitorOutput, VariableOperand}
import de.cylazo.isp.osak.oscp.containment.Network
import scalafx.application.Platform
import scalafx.beans.property.ObjectProperty
import scalafx.event.subscriptions.Subscription

/**
 * Runs a BasicMonitor over the values of the network. Construction parses the formula; while
 * active, every change of a variable named in options.change steps the monitor.
 */
class Monitor(val options: MonitorOptions, network: Network, eventManager: EventManager) {
  private val basicMonitor = new BasicMonitor(options.language, options.formula)
  private var state = basicMonitor.initialState
  private var subscriptions: List[Subscription] = Nil

  val outputProperty = new ObjectProperty[BasicMonitorOutput](this, "output", basicMonitor.output(state))
  val activeProperty = new ObjectProperty[Boolean](this, "active", false)

  def active: Boolean = activeProperty.value

  /**
   * Activating type-checks the variables against the network and listens to the change
   * variables; a failed lookup throws ValuationException and leaves the monitor as it was.
   */
  def active_=(arg: Boolean): Unit = {
    val newSubscriptions = if (arg) listen() else Nil
    subscriptions.foreach(_.cancel())
    subscriptions = newSubscriptions
    activeProperty.value = arg
  }

  def reset(): Unit = {
    state = basicMonitor.initialState
    outputProperty.value = basicMonitor.output(state)
  }

  private def listen(): List[Subscription] = {
    basicMonitor.typeCheck(basicMonitor.variables.map(variable =>
      (VariableOperand(variable), VariableValuation.getType(variable, network))).toMap)
    val changeVariables = options.change.split(',').map(_.trim).filter(_.nonEmpty).toList
    changeVariables.map(variable => VariableValuation.getProperty(VariablePropertyParser.parse(variable), network))
      .map(_.onChange(step()))
  }

  private def step(): Unit = {
    val valuation = basicMonitor.variables.map(variable =>
      (variable, VariableValuation.evaluate(variable, network))).toMap
    state = basicMonitor.step(state, valuation)
    val output = basicMonitor.output(state)
    // The output is shown in a table, so it is set on the JavaFX thread.
    Platform.runLater(outputProperty.value = output)
    eventManager.event(options.name, output, valuation)
  }
}

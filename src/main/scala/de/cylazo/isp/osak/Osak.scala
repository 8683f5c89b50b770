/*
 * Starts the OSAK JavaFX application. A simulated device is started and its consumer is added to
 * the network. The main window is then loaded from MainForm.fxml, with the network and event
 * manager injected by name into the controller's parameters. Stopping the application stops the
 * device.
 */
package de.cylazo.isp.osak

import de.cylazo.isp.osak.monitor.EventManager
import de.cylazo.isp.osak.oscp.containment.Network
import org.ornet.softice.SimulatedDevice
import scalafx.application.JFXApp
import javafx.scene.Parent
import scalafx.Includes._
import scalafx.scene.Scene
import scalafxml.core.{ExplicitDependencies, FXMLView}

/**
 * OSAK: shows the simulated device of the stand-in and runs monitors over its values.
 */
object Osak extends JFXApp {
  def mainView(network: Network, eventManager: EventManager): Parent = FXMLView(
    getClass.getResource("MainForm.fxml"),
    new ExplicitDependencies(Map("network" -> network, "eventManager" -> eventManager)))

  val network = new Network
  val eventManager = new EventManager
  val device = new SimulatedDevice("sim1")
  device.start()
  network.addConsumer(device.consumer)

  stage = new JFXApp.PrimaryStage {
    title = "OSAK"
    scene = new Scene(mainView(network, eventManager))
  }

  override def stopApp(): Unit = device.stop()
}

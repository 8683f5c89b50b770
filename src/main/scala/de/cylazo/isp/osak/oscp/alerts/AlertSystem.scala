/*
 * Builds the tree node for an alert system while it is constructed. Descriptor attributes become
 * details only when present, and each alert signal becomes a child node that receives the full
 * list of alert condition descriptors. The current state is requested once from the MDS's
 * consumer. A state-change handler registered for the descriptor's handle then refreshes the
 * activation-state detail on the JavaFX application thread.
 */
package de.cylazo.isp.osak.oscp.alerts

import de.cylazo.isp.osak.oscp.containment._
import org.ornet.cdm._
import org.ornet.softice.consumer._
import scalafx.application.Platform
import scalafx.scene.control.TreeItem

import scala.collection.JavaConversions._

/**
  * A consumer representation of AlertSystemDescriptor
  *
  * @param mds MDS
  * @param alertSystemDescriptor descriptor of the alert system
  */
class AlertSystem (val mds: MDS, alertSystemDescriptor: AlertSystemDescriptor) extends DescriptorEntry(alertSystemDescriptor){
  element = "AlertSystem"

  if(alertSystemDescriptor.getDescriptorVersion != null)
    detail("DescriptorVersion", alertSystemDescriptor.getDescriptorVersion.toString)

  if(alertSystemDescriptor.getIntendedUse != null)
    detail("IntendedUse", alertSystemDescriptor.getIntendedUse.toString)

  if(alertSystemDescriptor.getMaxPhysiologicalAlarmListEntries != null)
    detail("MaxPhysiologicalAlarmListEntries", alertSystemDescriptor.getMaxPhysiologicalAlarmListEntries.toString)

  if(alertSystemDescriptor.getMaxTechnicalAlarmListEntries != null)
    detail("MaxTechnicalAlarmListEntries", alertSystemDescriptor.getMaxTechnicalAlarmListEntries.toString)

  if(alertSystemDescriptor.getSelfCheckPeriod != null)
    // Shown as the seconds value with an "s" suffix, so 30 seconds reads "30s".
    detail("SelfCheckPeriod", alertSystemDescriptor.getSelfCheckPeriod.getSeconds+"s")


  val alertConditionDescriptors: List[AlertConditionDescriptor] = alertSystemDescriptor.getAlertConditions.toList
  val alertSignalDescriptors: List[AlertSignalDescriptor] = alertSystemDescriptor.getAlertSignals.toList
  // Every signal gets all conditions of this alert system, not a filtered subset.
  alertSignalDescriptors.foreach(f => treeItem.children += new AlertSignal(f, mds, alertConditionDescriptors).treeItem)

  /**
   * A single request at construction; the result can be null, so the state details below are only
   * added when a state arrived.
   */
  val alertSystemState: CurrentAlertSystem = mds.consumer.requestState(alertSystemDescriptor.getHandle, classOf[CurrentAlertSystem])

  if(alertSystemState != null){

    detail("AlertSystemState - ActivationState", alertSystemState.getState.toString)

    if(alertSystemState.getStateVersion != null)
      detail("AlertSystemState - StateVersion", alertSystemState.getStateVersion.toString)

    if(alertSystemState.getPresentPhysiologicalAlarmConditions != null)
      // Present alarm conditions are only printed to standard output, prefixed "phys" or "tech";
      // they do not reach the tree.
      alertSystemState.getPresentPhysiologicalAlarmConditions.foreach(s => println(s"phys $s"))

    if(alertSystemState.getPresentTechnicalAlarmConditions != null)
      alertSystemState.getPresentTechnicalAlarmConditions.foreach(s => println(s"tech $s"))

  }

  mds.consumer.registerEventHandler(new OSCPConsumerStateChangedHandler[CurrentAlertSystem](alertSystemDescriptor.getHandle) {
    // Goes through Platform.runLater so the detail changes on the JavaFX application thread,
    // whatever thread delivers the event.
    override def onStateChanged(state: CurrentAlertSystem): Unit = Platform.runLater {
        detail("AlertSystemState - ActivationState", state.getState.toString)
    }
  })

}

/*
 * Builds a display entry for one alert signal of an MDS and nests entries for the alert conditions
 * it signals. Descriptor fields and a one-time state snapshot from the MDS consumer become
 * details. Presence and activation are then kept in two ScalaFX properties whose listeners forward
 * new values. A single state-change handler refreshes both values on the JavaFX application
 * thread. Child AlertCondition entries are created last, and each one fetches its own state and
 * registers its own handler.
 */
package de.cylazo.isp.osak.oscp.alerts

import de.cylazo.isp.osak.oscp.containment.{DescriptorEntry, MDS}
import org.ornet.cdm.AlertConditionDescriptor
import org.ornet.cdm.AlertSignalDescriptor
import org.ornet.cdm.CurrentAlertSignal
import org.ornet.softice.consumer.OSCPConsumerStateChangedHandler
import scalafx.application.Platform
import scalafx.beans.property.ObjectProperty

import collection.JavaConversions._

class AlertSignal(alertSignalDescriptor: AlertSignalDescriptor, val mds: MDS, alertConditionDescriptors: List[AlertConditionDescriptor])
  extends DescriptorEntry(alertSignalDescriptor) {
  element = "AlertSignal"
  if (alertSignalDescriptor.getDescriptorVersion != null)
    detail("DescriptorVersion", alertSignalDescriptor.getDescriptorVersion.toString)
  if (alertSignalDescriptor.getIntendedUse != null)
    detail("IntendedUse", alertSignalDescriptor.getIntendedUse.toString)
  if (alertSignalDescriptor.getAcknowledgeTimeout != null)
    detail("AcknowledgeTimeout", alertSignalDescriptor.getAcknowledgeTimeout.getSeconds.toString + "s")
  detail("ConditionSignaled", alertSignalDescriptor.getConditionSignaled)
  detail("Manifestation", alertSignalDescriptor.getSignalManifestation.toString)
  detail("Latching", alertSignalDescriptor.isIsLatching.toString)
  if (alertSignalDescriptor.getDefaultSignalGenerationDelay != null)
    detail("DefaultSignalGenerationDelay", alertSignalDescriptor.getDefaultSignalGenerationDelay.getSeconds.toString + "s")

  /**
   * Null when no state is returned: the snapshot details are skipped and both observed values
   * start as None.
   */
  val alertSignalState = mds.consumer.requestState(alertSignalDescriptor.getHandle, classOf[CurrentAlertSignal])
  if (alertSignalState != null) {
    detail("AlertSignalState - ActivationState", alertSignalState.getState.toString)
    if (alertSignalState.getStateVersion != null)
      detail("AlertSignalState - StateVersion", alertSignalState.getStateVersion.toString)
    if (alertSignalState.getPresence != null)
      detail("AlertSignalState - Presence", alertSignalState.getPresence.toString)
    if (alertSignalState.getLocation != null)
      detail("AlertSignalState - Location", alertSignalState.getLocation.toString)
    if (alertSignalState.getSlot != null)
      detail("AlertSignalState - Slot", alertSignalState.getSlot.toString)

  }
  /**
   * Starts as None, so if presence is absent at construction the assignment below changes nothing.
   * The listener then does not fire until a real presence value arrives.
   */
  val observedAlertPresenceProperty = new ObjectProperty[Option[String]](this, "AlertSignalState - Presence", None)
  observedAlertPresenceProperty.onChange((_, _, arg) => arg match {
    case Some(value) => detail("AlertSignalState - Presence", value.toString)
    case None => detail("AlertSignalState - Presence", "")
  })
  def observedAlertPresence = observedAlertPresenceProperty.value
  def observedAlertPresence_=(arg: Option[String]) { observedAlertPresenceProperty.value = arg }
  observedAlertPresence = getAlertSignalStatePresence(alertSignalState)

  /**
   * No initial value, so the first assignment, even None, differs from null and reaches info.
   */
  val observedAlertActivationProperty = new ObjectProperty[Option[String]](this, "AlertSignalState - ActivationState")
  observedAlertActivationProperty.onChange((_, _, arg) => arg match {
    case Some(value) => info("AlertSignalState - ActivationState", value.toString)
    case None => info("AlertSignalState - ActivationState", "")
  })
  def observedAlertSignalActivation = observedAlertActivationProperty.value
  def observedAlertSignalActivation_=(arg: Option[String]) { observedAlertActivationProperty.value = arg }
  observedAlertSignalActivation = getAlertSignalStateActivationState(alertSignalState)

  mds.consumer.registerEventHandler(new OSCPConsumerStateChangedHandler[CurrentAlertSignal](alertSignalDescriptor.getHandle) {
    // Both values come from the same pushed state, and each listener fires only if its own value
    // changed. For example, a state whose presence is unchanged but whose activation differs calls
    // only info.
    override def onStateChanged(state: CurrentAlertSignal): Unit = Platform.runLater {
      observedAlertPresence = getAlertSignalStatePresence(state)
      observedAlertSignalActivation = getAlertSignalStateActivationState(state)
    }
  })

  // Descriptors are matched by handle against ConditionSignaled. With zero matches no child is
  // added, and several matching descriptors would each add a child.
  for (f <- alertConditionDescriptors) {
    if (f.getHandle == alertSignalDescriptor.getConditionSignaled) {
      treeItem.children += new AlertCondition(f, mds).treeItem
    }
  }

  /**
   * Presence is optional on the state, so both a missing state and a missing presence map to None.
   */
  private def getAlertSignalStatePresence(state: CurrentAlertSignal): Option[String] = {
    if (state != null && state.getPresence != null)
      Some(state.getPresence.toString)
    else
      None
  }

  private def getAlertSignalStateActivationState(state: CurrentAlertSignal): Option[String] = {
    if (state != null)
      Some(state.getState.toString)
    else
      None
  }
}

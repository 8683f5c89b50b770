/*
 * Builds a display entry for one alert condition of an MDS. Static descriptor fields become
 * details, and the current state is fetched once from the MDS consumer. State changes that the
 * consumer pushes later update an observable activation value. That value lives in a ScalaFX
 * property whose change listener forwards each new value to info, so the first value and pushed
 * values take the same path. Pushed updates are moved onto the JavaFX application thread before
 * they touch the property.
 */
package de.cylazo.isp.osak.oscp.alerts

import de.cylazo.isp.osak.oscp.containment.{DescriptorEntry, MDS}
import org.ornet.cdm.{AlertConditionDescriptor, CurrentAlertCondition}
import org.ornet.softice.consumer.OSCPConsumerStateChangedHandler
import scalafx.application.Platform
import scalafx.beans.property.ObjectProperty

import collection.JavaConversions._

class AlertCondition(alertConditionDescriptor: AlertConditionDescriptor, val mds: MDS) extends DescriptorEntry(alertConditionDescriptor) {
  element = "AlertCondition"
  if (alertConditionDescriptor.getDescriptorVersion != null)
    detail("DescriptorVersion", alertConditionDescriptor.getDescriptorVersion.toString)
  if (alertConditionDescriptor.getIntendedUse != null)
    detail("IntendedUse", alertConditionDescriptor.getIntendedUse.toString)
  detail("Source", alertConditionDescriptor.getSources.mkString(", "))
  detail("Priority", alertConditionDescriptor.getPriority.toString)
  // Each cause adds its own CauseInfo entry from its description list, plus a remedy entry when
  // remedy info is present.
  for (c <- alertConditionDescriptor.getCauseInfo) {
    detailLocalizedTextList("CauseInfo", c.getDescription.toList)
    if (c.getRemedyInfo != null)
      detailLocalizedTextList("CauseInfo - Remedy", c.getRemedyInfo.getDescription.toList)
  }

  /**
   * A null result means no state is available: the state details are then skipped and the
   * activation value starts as None.
   */
  val alertConditionState = mds.consumer.requestState(alertConditionDescriptor.getHandle, classOf[CurrentAlertCondition])
  if (alertConditionState != null) {
    detail("AlertConditionState - ActivationState", alertConditionState.getState.toString)
    if (alertConditionState.getStateVersion != null)
      detail("AlertConditionState - StateVersion", alertConditionState.getStateVersion.toString)
    if (alertConditionState.getRank != null)
      detail("AlertConditionState - Rank", alertConditionState.getRank.toString)
    if (alertConditionState.getTimeOfObservation != null)
      detail("AlertConditionState - ObservationTime", alertConditionState.getTimeOfObservation.toString)
  }

  /**
   * Created without an initial value, so the first assignment below, even None, differs from null
   * and reaches the listener.
   */
  val observedAlertActivationProperty = new ObjectProperty[Option[String]](this, "AlertConditionState - ActivationState")
  // JavaFX fires change listeners only when the new value differs by equals, so a repeated
  // identical state does not call info again.
  observedAlertActivationProperty.onChange((_, _, arg) => arg match {
    case Some(value) => info("AlertConditionState - ActivationState", value.toString)
    case None => info("AlertConditionState - ActivationState", "")
  })
  def observedAlertConditionActivation = observedAlertActivationProperty.value
  def observedAlertConditionActivation_=(arg: Option[String]) { observedAlertActivationProperty.value = arg }
  observedAlertConditionActivation = getAlertConditionStateActivationState(alertConditionState)

  mds.consumer.registerEventHandler(new OSCPConsumerStateChangedHandler[CurrentAlertCondition](alertConditionDescriptor.getHandle) {
    // runLater defers the update to the JavaFX application thread, where the property and its
    // listener run.
    override def onStateChanged(state: CurrentAlertCondition): Unit = Platform.runLater {
      observedAlertConditionActivation = getAlertConditionStateActivationState(state)
    }
  })

  private def getAlertConditionStateActivationState(state: CurrentAlertCondition): Option[String] = {
    if (state != null)
      Some(state.getState.toString)
    else
      None
  }
}

package de.cylazo.isp.osak.oscp.metrics

import org.ornet.cdm.{CodedValue, InvocationState, OperationDescriptor}
import org.ornet.softice.consumer.OSCPConsumerOperationInvokedHandler
import org.ornet.softice.provider.OperationInvocationContext

import scalafx.application.Platform
import scalafx.beans.property.{LongProperty, ObjectProperty, StringProperty}
import scala.collection.JavaConversions._
import de.cylazo.isp.osak.oscp.containment.{DescriptorEntry, MDS}
import de.cylazo.isp.osak.oscp.entry.HasInvocationStateProperty
import de.cylazo.isp.osak.oscp.ActionEntry

/**
  * The Entry of an Operation.
  */
abstract class OperationEntry(val mds: MDS, override val descriptor: OperationDescriptor) extends DescriptorEntry(descriptor) with HasInvocationStateProperty with ActionEntry {
  if (descriptor.getIntendedUse != null) {
    detail("Intended Use", descriptor.getIntendedUse.toString)
  }
  if (descriptor.getDescriptorVersion != null) {
    detail("Descriptor Version", descriptor.getDescriptorVersion.toString)
  }

  /**
   * Empty when the descriptor lists no modifiable attributes. In that case no detail is added
   * below.
   */
  val modifiableElements: List[CodedValue] = descriptor.getModifiableAttribute.toList

  if (modifiableElements.nonEmpty) {
    detail("Modifiable Elements", modifiableElements.map(_.getCode).mkString(", "))
  }

  /** The invocation state of this operation as enum value.
    *
    */
  val invocationStateEnumProperty = new ObjectProperty[Option[InvocationState]](this, "Invocation State Enum", None)
  def invocationState: Option[InvocationState] = invocationStateEnumProperty.value
  def invocationState_=(arg: Option[InvocationState]): Unit = { invocationStateEnumProperty.value = arg }

  /** The invocation state of this operation as text, kept in sync with the enum property.
    *
    */
  val invocationStateProperty = new StringProperty(this, "Invocation State", "")

  invocationStateProperty.onChange { (_, _, arg) => info("Invocation State", arg) }

  /** The transaction id of this operation.
    *
    */
  val transactionIdProperty = new LongProperty(this, "Transaction ID", 0)
  def transactionId: Long = transactionIdProperty.value
  def transactionId_=(arg: Long): Unit = { transactionIdProperty.value = arg }

  // The id starts at 0, so this detail appears only once a non-zero id is stored.
  transactionIdProperty.onChange { (_, _, arg) => detail("Transaction ID", arg.toString) }

  // Mirrors the enum into the text property. None becomes "", the initial text, so clearing before
  // any state is set fires no listener.
  invocationStateEnumProperty.onChange { (_, _, arg) =>
    {
      arg match {
        case Some(state) => invocationStateProperty.value = state.toString
        case None => invocationStateProperty.value = ""
      }
    }
  }

  // Operation-invoked events are queued onto the JavaFX application thread, because the property
  // listeners here update the entry's details.
  mds.consumer.registerEventHandler(new OSCPConsumerOperationInvokedHandler(descriptor.getHandle) {
    def onOperationInvoked(operationInvocationContext: OperationInvocationContext, invocationState: InvocationState): Unit = {
      Platform.runLater { OperationEntry.this.increaseInvocationState(operationInvocationContext.getTransactionId, invocationState) }
    }
  })

  /**
    * Increases the state unless a "later" transaction has been received or the new state is "lower".
    * @param transactionId the transaction the new state belongs to
    * @param invocationState the new invocation state
    */
  def increaseInvocationState(transactionId: Long, invocationState: InvocationState): Unit = {
    // A report is accepted if it has a newer transaction id, or the same id and a state that is not
    // lower than the current one. States compare by enum declaration order, and no state counts as
    // WAITING.
    if (transactionId > this.transactionId || transactionId == this.transactionId && invocationState.compareTo(this.invocationState.getOrElse(InvocationState.WAITING)) >= 0) {
      this.invocationState = Some(invocationState)
      this.transactionId = transactionId
    }
  }
}

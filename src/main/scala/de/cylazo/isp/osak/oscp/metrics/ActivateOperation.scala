package de.cylazo.isp.osak.oscp.metrics

import de.cylazo.isp.osak.Utils._
import de.cylazo.isp.osak.oscp.containment.MDS
import org.ornet.cdm._
import org.ornet.softice.consumer.{FutureInvocationState, OSCPConsumerOperationInvokedHandler}
import org.ornet.softice.provider.OperationInvocationContext
import scalafx.Includes._
import scalafx.application.Platform

class ActivateOperation(mds : MDS, descriptor : OperationDescriptor, val targetIsValid : Boolean = true) extends OperationEntry(mds, descriptor) {
  element = "Activate Operation Descriptor"

  // Only activate descriptors get details and an invocation handler; any other descriptor type
  // passes through without either.
  descriptor match {
    case d : ActivateOperationDescriptor =>
    if (d.getActivationDuration != null) { detail("Activation Duration", d.getActivationDuration.toISOString) }
    if (!targetIsValid) {
      detail("Invalid Target", descriptor.getOperationTarget)
    }

    // The handler is registered under this descriptor's own handle, but it counts only invocations
    // whose operation handle equals this descriptor's target.
    mds.consumer.registerEventHandler(
      new OSCPConsumerOperationInvokedHandler(descriptor.getHandle) {
        override def onOperationInvoked(operationInvocationContext: OperationInvocationContext, invocationState: InvocationState): Unit = {
          // If the operation handle is the target, we update the invocation status here.
          // This is correct unless an activate operation descriptor has been defined to be
          // the target of another operation (i.e. this is not a descriptive model).
          if (descriptor.getOperationTarget == operationInvocationContext.getOperationHandle) {
            // The consumer callback does not run on the JavaFX thread, so the UI-bound invocation
            // state is updated through runLater.
            Platform.runLater {
              increaseInvocationState(operationInvocationContext.getTransactionId, invocationState)
            }
          }
        }
      }
    )
  }

  override def performAction(): Unit = {
    // The returned future state is kept so later invocation results can be matched against this
    // request.
    invocationState = Some(mds.consumer.activate(descriptor.getHandle, new FutureInvocationState))
  }

  override def actionName: String = "Run Operation ..."
}

// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.softice.consumer;

import org.ornet.cdm.AbstractMetricState;
import org.ornet.cdm.AbstractState;
import org.ornet.cdm.InvocationState;
import org.ornet.cdm.MDDescription;

/** The connection to one device, as the device's consumer() gives it. */
public interface OSCPConsumer {
    MDDescription getMDDescription();

    String getEndpointReference();

    /** A copy of the state of the descriptor with this handle, or null if it has none of this type. */
    <T extends AbstractState> T requestState(String handle, Class<T> type);

    /** Asks the set operation that targets the state's descriptor to take over its observed value. */
    InvocationState commitState(AbstractMetricState state, FutureInvocationState future);

    InvocationState activate(String operationHandle, FutureInvocationState future);

    void registerEventHandler(OSCPConsumerStateChangedHandler<?> handler);

    void registerEventHandler(OSCPConsumerOperationInvokedHandler handler);

    void setConnectionLostHandler(OSCPConnectionLostHandler handler);

    /** Drops all handlers. */
    void close();
}

// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.softice.consumer;

import org.ornet.cdm.InvocationState;
import org.ornet.softice.provider.OperationInvocationContext;

public abstract class OSCPConsumerOperationInvokedHandler {
    private final String handle;

    public OSCPConsumerOperationInvokedHandler(String handle) { this.handle = handle; }

    public String getHandle() { return handle; }

    public abstract void onOperationInvoked(OperationInvocationContext context, InvocationState invocationState);
}

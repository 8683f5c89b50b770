// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.softice.consumer;

import org.ornet.cdm.AbstractState;

public abstract class OSCPConsumerStateChangedHandler<T extends AbstractState> {
    private final String handle;

    public OSCPConsumerStateChangedHandler(String handle) { this.handle = handle; }

    public String getHandle() { return handle; }

    public abstract void onStateChanged(T state);
}

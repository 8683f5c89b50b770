// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.softice.consumer;

public interface OSCPConnectionLostHandler {
    void onConnectionLost(OSCPConsumer consumer);
}

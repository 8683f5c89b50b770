// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class VMDDescriptor extends Descriptor {
    private final List<ChannelDescriptor> channels = new ArrayList<>();
    public List<ChannelDescriptor> getChannels() { return channels; }
    public AlertSystemDescriptor getAlertSystem() { return null; }
}

// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

/** Declared in the order in which an invocation passes its states. */
public enum InvocationState {
    WAITING, FINISHED, FAILED
}

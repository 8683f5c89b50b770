// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.softice.consumer;

/** The project only hands it over; the outcome arrives through the operation-invoked handlers. */
public class FutureInvocationState {
}

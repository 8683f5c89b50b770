// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.softice.provider;

public class OperationInvocationContext {
    private final String operationHandle;
    private final long transactionId;

    public OperationInvocationContext(String operationHandle, long transactionId) {
        this.operationHandle = operationHandle;
        this.transactionId = transactionId;
    }

    public String getOperationHandle() { return operationHandle; }

    public long getTransactionId() { return transactionId; }
}

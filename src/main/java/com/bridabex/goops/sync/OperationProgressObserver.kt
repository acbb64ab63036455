/*
 * Listener told whether an operation can be cancelled, along with a function that cancels it.
 */
package com.bridabex.goops.sync

interface OperationProgressObserver {

    fun onCancelabilityChanged(cancellable: Boolean, cancellationHandle: () -> Unit)

}

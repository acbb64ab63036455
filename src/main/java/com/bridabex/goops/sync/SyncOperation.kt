/*
 * Base for one step of a sync: subclasses implement executeOperation, and startOperationAsync
 * launches it in the given coroutine scope and returns the Deferred without awaiting it. Steps
 * exchange inputs and results through the shared SyncResponse. Before returning, it sets whether
 * the progress dialog can be canceled. When the step is cancellable, the dialog's cancel callback
 * marks the response canceled and cancels the Deferred.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * interruptFlowOnError and runsInParallel are only stored here, as are the flags some operations
 * name (basicOperation, tillTheLastResponseCode, downloadUpdates, reloadUserData, shouldForce).
 */
abstract class SyncOperation(
    val context: Context, val fullResponse: SyncResponse,
    val  coroutineScope: CoroutineScope, val interruptFlowOnError : Boolean = true,
    private val cancellable: Boolean = false, val runsInParallel: Boolean = false,
    val basicOperation: Boolean = false, val tillTheLastResponseCode: Boolean = false,
    val downloadUpdates: Boolean = false, val reloadUserData: Boolean = false, val shouldForce: Boolean = false
) : ProgressReportingOperation() {

     /**
      * Both dispatchers are Dispatchers.IO.
      */
     val networkDispatcher = Dispatchers.IO
     val  bgDispatcher = Dispatchers.IO

    suspend fun startOperationAsync(): Deferred<Unit> {
        ZYLog.logLine("Sync Operation started...", javaClass.simpleName, "")
        // An exception thrown by executeOperation is rethrown to whoever awaits the returned
        // Deferred.
        val result =  coroutineScope.async {
            executeOperation()
        }

        // The dialog setting is applied after async, so the operation may already have started
        // when the callback is installed.
        if (cancellable) {
            ProgressDialogManager.getInstance().updateCancelable(true) {
                // Cancellation is cooperative, so executeOperation stops only at a suspension
                // point; the flag lets readers of the response see the cancel either way.
                fullResponse.canceled = true
                result.cancel()
                if (SubWayApplication.isDebugMode)
                ProgressDialogManager.getInstance().updateMessage(javaClass.simpleName + " canceled")
            }
        } else {

            // Turns cancelling off explicitly, so a setting left by an earlier cancellable step
            // does not carry over.
            ProgressDialogManager.getInstance().updateCancelable(false)

        }

        return result
    }
    protected abstract suspend fun executeOperation()
}

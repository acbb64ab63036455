/*
 * A sync operation that, when run, logs the call and hands the remote-printing update to
 * PrintServerHelper, passing its context. The constructor forwards only the context, response and
 * scope, and fixes the remaining flags.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.printserver.utilities.PrintServerHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.CoroutineScope

class RemotePrintingSyncOperation(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
    ): SyncOperation(context, fullResponse, coroutineScope, false, true, false) {
    override suspend fun executeOperation() {
        ZYLog.log("RemotePrintingSyncOperation", "in function executeOperation")
        PrintServerHelper.updateRemotePrinting(context)
    }
}

/*
 * Declares the error-reporting operations the checklist code calls and leaves delivery to
 * whichever class implements it.
 */
package com.bridabex.checklist.integration

import android.content.Context
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.service.retrofit.SyncWrapper

interface ErrorReportingProvider {

    /**
     * The callback is nullable, so a caller may pass null.
     */
    fun sendSyncError(context: Context, resource: Resource<Unit>, callback: ((String) -> Unit)?)
    fun log(message: String)
    /**
     * Results come back through the onSuccess and onException callbacks rather than a return
     * value.
     */
    fun sendForeignKeyErrorEmail(
        context: Context,
        isNomeChecklist: Boolean,
        eTagResponse: String,
        eTagSaved: String?,
        syncWrapper: SyncWrapper,
        onSuccess: () -> Unit,
        onException: (Exception) -> Unit
    )
}

/*
 * Adapts checkSyncStateAndSubmit to a Boolean result callback: whatever Boolean arrives is
 * ignored, and the call always uses the etag, completion flag and callback given here.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.viewmodels.Resource

internal class CheckSyncStateOnResult(
    private val repository: SingleRepository,
    val etagResponse: String,
    private val firedUponTaskCompletion: Boolean,
    private val syncCompleteCallback: (Resource<Unit>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        repository.checkSyncStateAndSubmit(etagResponse, firedUponTaskCompletion, syncCompleteCallback)
    }
}

/*
 * Wraps a later call to the repository's checkSyncStateAndSubmit as a no-argument function,
 * holding the etag, completion flag and completion callback until it is invoked.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.viewmodels.Resource

internal class CheckSyncStateDeferred(
    private val repository: SingleRepository,
    val etagResponse: String,
    private val firedUponTaskCompletion: Boolean,
    private val syncCompleteCallback: (Resource<Unit>) -> Unit
) : () -> Unit {
    override fun invoke() {
        repository.checkSyncStateAndSubmit(etagResponse, firedUponTaskCompletion, syncCompleteCallback)
    }
}

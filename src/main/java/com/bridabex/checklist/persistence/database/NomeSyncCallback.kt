/*
 * Handles the server's reply to a Nome checklist sync request by updating stored etags, local data
 * and entity sync states, then reports the outcome through nomeSyncCallback. A transport failure
 * reports false. An error reply reports true only when its result code is 5001. A 200 reply whose
 * status is not failed saves the server data and reports true once the save finishes.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.service.retrofit.NomeQueryResponse
import com.bridabex.checklist.service.retrofit.SyncWrapper
import com.bridabex.checklist.utilities.ChecklistUtilities
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class NomeSyncCallback(
        private val nomeSyncCallback: (Boolean) -> Unit,
        private val repository: SingleRepository,
        private val etag: Long?,
        private val syncCompleteCallback: (Resource<Unit>) -> Unit
): Callback<NomeQueryResponse> {
    override fun onFailure(call: Call<NomeQueryResponse>, t: Throwable) {
        // Nothing else is touched on a transport failure; only false is reported.
        logForChecklist("Nome Checklist Sync ended with error", "[ERROR: ${t.message}]")
        nomeSyncCallback(false)
    }

    override fun onResponse(call: Call<NomeQueryResponse>, response: Response<NomeQueryResponse>) {
        logForChecklist("Checklist Sync - Response received from server", "[code = ${response.code()}]")

        val eTagResponse = response.headers()["etag"]

        // A non-200 code or a body status of failed counts as an error unless the result code is
        // 5001.
        if (response.code() != 200 || response.body()?.status == "failed") {
            val code = response.body()?.results?.code
            if (code == "5001") {
                logForChecklist("Checklist Sync - Response received from server [code 5001 - not modified]", "")

                // The Nome etag is updated only when the reply carries an etag header.
                eTagResponse?.let {
                    ChecklistModule.instance?.preferences?.nomeChecklistEtag = it.toLong()
                }
                nomeSyncCallback(true)
            } else {
                logForChecklist("Checklist Sync Response - [eTag: $etag | response code: ${response.code()} | message: ${response.body()?.results?.message}] | result code: ${response.body()?.results?.code}", "")
                val eTag = ChecklistModule.instance?.preferences?.checklistEtag

                // On any other error, pending local changes are still checked and submitted with
                // the stored checklist etag, and tasks are regenerated through doInBackground
                // before false is reported.
                repository.checkSyncStateAndSubmit(eTag.toString(), false, syncCompleteCallback)

                ChecklistUtilities.doInBackground { repository.generateTasksFor(repository.selectedDate, false) }

                nomeSyncCallback(false)
            }
        } else {
            // A missing body or missing results gives an empty SyncWrapper, so the save still
            // runs.
            val syncWrapper = response.body()?.results?.convertToZYObjects() ?: SyncWrapper()

            // Only after the save completes are the etag stored, entities moved from not synced to
            // syncing, and true reported; a missing etag header stores 0.
            saveNomeServerData(repository.context, true, repository.storeId, repository.checklistDaoBundle, syncWrapper) {
                // save the eTag
                ChecklistModule.instance?.preferences?.nomeChecklistEtag = eTagResponse?.toLong() ?: 0
                // move entities from not synced to syncing
                repository.changeAllEntitiesSyncState(
                    SyncEntity.notSynced(repository.context),
                    SyncEntity.syncing(repository.context)
                )

                nomeSyncCallback(true)
            }
        }
    }

}

/*
 * Handles the server's reply to a checklist submit and turns it into a Resource passed to
 * callback. A 2xx reply whose status is success moves syncing entities to synced through
 * doInBackground, stores the reply's etag, clears hasModifications and then reports success. Other
 * statuses, non-2xx replies and transport failures report an error.
 */
package com.bridabex.checklist.persistence.database

import android.util.Log
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.service.retrofit.UpdateResponse
import com.bridabex.checklist.utilities.ChecklistUtilities
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The SyncingUpdateCallback encapsulates the logic for the Checklist Submit Callback
 */
internal class SyncingUpdateCallback(
        private val callback: (Resource<Unit>) -> Unit,
        private val repository: SingleRepository,
): Callback<UpdateResponse> {
    override fun onFailure(call: Call<UpdateResponse>, t: Throwable) {
        logForChecklist("Checklist Sync update ended with error", "")
        // A transport failure reports the throwable's string form as the error message.
        callback(Resource.error(t.toString(), null))
    }

    override fun onResponse(call: Call<UpdateResponse>, response: Response<UpdateResponse>) {
        if (response.isSuccessful) {
            response.body()?.let {
                if (it.status == "success") {
                    logForChecklist("Checklist update - Response from server", "")
                    ChecklistUtilities.doInBackground {
                        logForChecklist("Changing state of all entities", "[From SYNCINC to SYNCED]")
                        repository.changeAllEntitiesSyncState(
                            SyncEntity.syncing(context = repository.context),
                            SyncEntity.synced()
                        )
                    }

                    // A missing etag header stores 0 as the checklist etag.
                    ChecklistModule.instance?.preferences?.let { pref ->
                        pref.checklistEtag = (response.headers()["etag"] ?: "0").toLong()
                    }

                    Log.i("test", "Checklist sync ended with success")
                    // Clearing this flag marks local data as matching the server after the submit.
                    repository.hasModifications = false
                    callback(Resource.success(null))
                } else {
                    // The message is the first reported error, with a fixed text when the reply
                    // lists none.
                    val message = it.result?.errors?.firstOrNull()?.toString() ?: "Error returned for call to update data"
                    callback(Resource.error(message, null))
                }
            }
        } else {
            logForChecklist("Checklist Sync update ended with error", "")
            // A non-2xx HTTP reply reports an error with an empty message.
            callback(Resource.error("", null))
        }
    }

}

/*
 * Fetches a store's valid ranges through GoTempServiceClient on an AsyncTask and passes the list
 * to the completion callback on the main thread.
 */
package com.bridabex.inventoryapp.bottles

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.gotemp.GoTempServiceClient
import com.bridabex.goops.subventory.services.gotemp.GoTempValidRanges

class ValidRangesAsyncTask (
    private val storeNumber: String,
    private val completion: (List<GoTempValidRanges>) -> Unit
) : android.os.AsyncTask<Void, Void, List<GoTempValidRanges>>() {
    override fun doInBackground(vararg p0: Void?): List<GoTempValidRanges>? {
        val context = SubWayApplication.getAppContext()
        val goTempService = GoTempServiceClient.newWithObject(context)
        // The value is read as soon as validRanges returns, so it stays null unless the callback
        // ran before then.
        var validRangesResponse: List<GoTempValidRanges>? = null
        goTempService.validRanges(context, storeNumber) { ranges ->
            validRangesResponse = ranges
        }
        return validRangesResponse
    }

    override fun onPostExecute(result: List<GoTempValidRanges>?) {
        super.onPostExecute(result)
        // A null result becomes an empty ArrayList, so completion never receives null.
        if (result != null) {
            completion(result)
        } else {
            completion(ArrayList())
        }
    }
}

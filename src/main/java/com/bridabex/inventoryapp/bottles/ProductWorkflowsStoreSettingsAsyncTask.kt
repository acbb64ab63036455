/*
 * Fetches a store's product workflow settings through GoTempServiceClient on an AsyncTask. The
 * resulting String-keyed map goes to the completion callback on the main thread.
 */
package com.bridabex.inventoryapp.bottles

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.gotemp.GoTempProductWorkflows
import com.bridabex.goops.subventory.services.gotemp.GoTempServiceClient

class ProductWorkflowsStoreSettingsAsyncTask (
    private val storeNumber: String,
    private val completion: (Map<String, GoTempProductWorkflows>) -> Unit
) : android.os.AsyncTask<Void, Void, Map<String, GoTempProductWorkflows>>() {
    override fun doInBackground(vararg params: Void?): Map<String, GoTempProductWorkflows>?  {
        val context = SubWayApplication.getAppContext()
        val client = GoTempServiceClient.newWithObject(context)
        // The value is read as soon as productWorkflowsStoreSettings returns, so it stays null
        // unless the client invokes the callback before then.
        var productWorkflows: Map<String, GoTempProductWorkflows>? = null
        client.productWorkflowsStoreSettings(context, storeNumber) { workflows ->
            productWorkflows = workflows
        }
        return productWorkflows
    }

    override fun onPostExecute(result: Map<String, GoTempProductWorkflows>?) {
        super.onPostExecute(result)
        // A null result is replaced by an empty HashMap, so completion always receives a map.
        if (result != null) {
            completion(result)
        } else {
            completion(HashMap())
        }
    }
}

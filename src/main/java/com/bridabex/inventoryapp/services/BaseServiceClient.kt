/*
 * Gives each SharedServiceClient override shown here a do-nothing body, so subclasses inherit
 * these defaults and override only what they need. The request-style methods (sign in, store list,
 * settings, access rights, file queries) return at once and never call their completion handler.
 * The conversion methods ignore their inputs and return fixed empty results.
 */
package com.bridabex.inventoryapp.services

import android.content.Context
import com.bridabex.goops.subventory.loadconfiguration.SVCloudConfigService
import com.bridabex.goops.subventory.services.RestServiceClient.CompletionHandler
import com.bridabex.goops.subventory.services.SharedServiceClient
import com.bridabex.goops.subventory.services.SubwayServiceResponse
import com.bridabex.goops.subventory.utilities.SVError
import java.util.Date
import org.json.JSONObject

abstract class BaseServiceClient : SharedServiceClient() {
    /**
     * Returns without signing in and never calls completion, so a caller waiting on the callback
     * gets none.
     */
    override fun signIn(
        ctx: Context?,
        tenantId: String?,
        storeNumber: String?,
        accessCode: String?,
        partnerId: String?,
        password: String?,
        completion: CompletionHandler?
    ) {
    }

    override fun listOfStores(ctx: Context?, completion: CompletionHandler?) {
    }

    override fun saveSettings(
        ctx: Context?,
        storeNumber: String?,
        storeSettingsJSON: JSONObject?,
        accountSettingsJSON: JSONObject?,
        completion: CompletionHandler?
    ) {
    }

    override fun updateAccessRights(
        ctx: Context?,
        storeNumber: String?,
        canChangeAccountSettings: Boolean?,
        canChangeStoreSettings: Boolean?,
        completion: CompletionHandler?
    ) {
    }

    /**
     * Returns an empty string whatever the name.
     */
    override fun imageUrlString(ctx: Context?, name: String?): String {
        return ""
    }

    override fun queryFiles(
        context: Context?,
        key: String?,
        type: String?,
        fromDate: Date?,
        toDate: Date?,
        mode: SVCloudConfigService.CloudServiceMode?,
        completionHandler: CompletionHandler?
    ) {}

    override fun getFileWithKey(context: Context?, key: String?, mode: SVCloudConfigService.CloudServiceMode?, completionHandler: CompletionHandler?) {}

    /**
     * Always builds a response with status 0 and two nulls, ignoring the passed error.
     */
    override fun makeFromResponseObject(ctx: Context?, responseObj: Any?, error: com.bridabex.goops.subventory.utilities.Error?): SubwayServiceResponse {
        return SubwayServiceResponse(0, null, null)
    }

    /**
     * Returns a new empty JSONObject, never null, whatever the status code or error.
     */
    override fun responseJSONFromObject(ctx: Context?, responseObj: Any?, successfulStatusCode: Int, error: SVError?): JSONObject? {
        return JSONObject()
    }

    override fun settingsResponseJSONFromObject(ctx: Context?, responseObj: Any?, successfulStatusCode: Int, error: SVError?): JSONObject? {
        return JSONObject()
    }
}

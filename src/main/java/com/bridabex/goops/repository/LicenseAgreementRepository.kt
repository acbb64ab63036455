/*
 * Fetches the license agreement's URL and version through the service client and reports the
 * outcome through LiveData. The method returns an empty MutableLiveData at once. The callback
 * later posts either Success with a LicenseData or Failure with an Error. It uses postValue, which
 * is safe to call from a background thread. If the client is null, the callback never runs and the
 * LiveData stays empty.
 */
package com.bridabex.goops.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.services.RestServiceClient.CompletionHandler
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.Resource
import org.json.JSONException
import org.json.JSONObject

class LicenseAgreementRepository(private val context: Context, private val retrofitApi: SubventoryServiceClient?) {


    data class LicenseData(val url: String, val version: String)


    fun licenseAgreementVersionAndURLWithCompletion(): MutableLiveData<Resource<LicenseData>> {
        val result = MutableLiveData<Resource<LicenseData>>()
        retrofitApi?.getLicenseAgreementWithSuccess(context, object: CompletionHandler() {
            override fun callback(dataObj: Any?, err: Any?) {
                if (err == null) {
                    var jsonDict: JSONObject? = null
                    // If the body is not a valid JSON object, jsonDict stays null and the code
                    // reaches the invalid-response failure below instead of throwing. A null
                    // dataObj becomes the text "null", which also fails to parse.
                    try { jsonDict = JSONObject(dataObj.toString()) } catch (e: JSONException) {}
                    if (jsonDict != null) {
                        // optString returns an empty string for a missing key, so a success can
                        // carry an empty URL or version.
                        val licenseAgreementURL = jsonDict.optString("url")
                        val licenseAgreementVersion = jsonDict.optString("version")
                        val errorCode = jsonDict.optString("errorCode");
                        val errorMessage = jsonDict.optString("errorMessage");
                        // Failure is reported only when both errorCode and errorMessage are
                        // non-empty. A body with just one of them counts as success and keeps
                        // whatever url and version it has.
                        if (Utilities.getUtilities().stringIsNotNullOrEmpty(errorCode) && Utilities.getUtilities().stringIsNotNullOrEmpty(errorMessage)) {
                            val failure: com.bridabex.goops.subventory.utilities.Error = com.bridabex.goops.subventory.utilities.Error(-1009, String.format(context.getString(R.string.unable_to_access_licenseagreement_s_s_), errorCode, errorMessage))
                            result.postValue(Resource.Failure(failure))
                        } else {
                            result.postValue(Resource.Success(LicenseData(licenseAgreementURL, licenseAgreementVersion)))
                        }
                    } else {
                        val failure: com.bridabex.goops.subventory.utilities.Error = com.bridabex.goops.subventory.utilities.Error(-1009, context.getString(R.string.invalid_response_from_server_no_response_data_))
                        result.postValue(Resource.Failure(failure))
                    }
                } else {
                    // The transport error is added in parentheses in its toString form.
                    val failure: com.bridabex.goops.subventory.utilities.Error = com.bridabex.goops.subventory.utilities.Error(-1009, context.getString(R.string.unable_to_access_licenseagreement_) + " (" + err + ")")
                    result.postValue(Resource.Failure(failure))
                }
            }
        })
        return result
    }

}

/*
 * Adapts the Retrofit callback for the prepping settings request into a function that takes the
 * results list, the Etag header and an error message.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel
import com.bridabex.goops.entity.RetrofitResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreppingSettingsApiCallback(
    private val callback: ((
        resultHashMap: Pair<ArrayList<PreppingSettingsModel>?, String?>,
        errorMsg: String) -> Unit)?
) : Callback<RetrofitResponse<ArrayList<PreppingSettingsModel>>>
{
	
	override fun onResponse(
		call: Call<RetrofitResponse<ArrayList<PreppingSettingsModel>>>,
		response: Response<RetrofitResponse<ArrayList<PreppingSettingsModel>>>?
	) {
		var errorMsg = ""
		// The error text is read from results.errors[0].message in the error body. Any parse
		// failure, such as an empty or non-JSON body, leaves the message empty.
		val errorBody = response?.errorBody()?.string() ?: ""
		try {
			val jObjError = JSONObject(errorBody).getJSONObject("results").getJSONArray("errors").get(0) as JSONObject
			errorMsg = jObjError.getString("message")
		} catch (e: Exception) { }
		
		// Results and ETag are passed even when an error message was found, so callers must check
		// both.
		callback?.invoke(
			Pair(response?.body()?.results, response?.headers()?.get("Etag")),
			errorMsg
		)
	}
	
	override fun onFailure(call: Call<RetrofitResponse<ArrayList<PreppingSettingsModel>>>, t: Throwable?) {
		// A network failure reports null results and a null ETag, with the throwable's message or
		// an empty string.
		callback?.invoke(Pair(null, null), t?.localizedMessage ?: "")
	}
}

/*
 * Saves fetched predictions to the prep predictions file and forwards them to the callback.
 */
package com.bridabex.goops.manager

import android.content.Context
import com.google.gson.Gson
import com.bridabex.goops.utilities.JsonFileManager

internal class GetPredictionsCallback(
	private val context: Context,
	private val callback: (predictionsError: String?, preppingThawingData: ArrayList<HashMap<String, Any?>>?) -> Unit):
	(String?, ArrayList<HashMap<String, Any?>>?) -> Unit
{
	override fun invoke(
		predictionsError: String?,
		preppingThawingData: ArrayList<HashMap<String, Any?>>?)
	{
		val gson = Gson()
		// On an error or null data, an empty JSON array overwrites the file, so older predictions
		// are not left behind. The callback then gets the fixed string "error" rather than the
		// original message.
		if (predictionsError != null || preppingThawingData == null)
		{
			val emptyModel: ArrayList<HashMap<String, Any?>> = arrayListOf()
			JsonFileManager.writeFile(gson.toJson(emptyModel), context, PreppingThawingManager.prepPredictionsFile(context))
			
			callback.invoke(
				"error", null)
		}
		else
		{
			JsonFileManager.writeFile(gson.toJson(preppingThawingData), context, PreppingThawingManager.prepPredictionsFile(context))
			callback.invoke(null, preppingThawingData)
		}
	}
}

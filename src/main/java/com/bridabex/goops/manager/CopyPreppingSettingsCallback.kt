/*
 * Takes the fetched prepping settings and their ETag, then posts those settings to each
 * destination store except the current one, and reports one error message at the end. The fetch
 * error is stored in the shared ref first. Each post runs on the background dispatcher and is
 * awaited before the next one starts. The callback fires once, with the last post's result, or
 * with the fetch error when no post runs.
 */
package com.bridabex.goops.manager

import android.content.Context
import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class CopyPreppingSettingsCallback(
	private val errorMessage: Ref.ObjectRef<String?>,
	private val callback: (errorMsg: String?) -> Unit,
	private val toStores: List<String>,
	private val currentStoreNumber: String,
	private val context: Context,
) : Function2<Pair<ArrayList<PreppingSettingsModel>?, String?>, String, Unit>
{
	
	override fun invoke(resultHashMap: Pair<ArrayList<PreppingSettingsModel>?, String?>, errorMsg: String)
	{
		val etagResult            = resultHashMap.second
		val retrievedPreppingSettings = resultHashMap.first
		errorMessage.element = errorMsg
		
		// An empty or null list, or a missing ETag, skips copying entirely, and the callback gets
		// the fetch error directly.
		if (retrievedPreppingSettings != null && retrievedPreppingSettings.isNotEmpty() && etagResult != null)
		{
			PreppingThawingManager.uiScope.launch(PreppingThawingManager.handler)
			{
				// Copies run one after another; each result replaces the reported error message
				for (destinationStore in toStores)
				{
					// The source store is skipped, so its settings are never posted back onto
					// itself.
					if (destinationStore != currentStoreNumber)
					{
						val postTask = PreppingThawingManager.uiScope.async( PreppingThawingManager.bgDispatcher )
						{
							PreppingThawingManager.postTask(context, destinationStore, retrievedPreppingSettings)
						}
						
						errorMessage.element = postTask.await()
					}
				}
				callback.invoke(errorMessage.element)
			}
			// Returning here stops the callback below from firing a second time, because the
			// launched coroutine invokes it instead.
			return
		}
		callback.invoke(errorMessage.element)
	}
}

/*
 * Builds the unscheduled prepping model for an item and hands it to an optional callback. When the
 * settings have product keys, it saves the manual input first. In that case the item is written
 * through PreppingThawingManager, and the model is read from the two DAOs only inside that save's
 * completion, so the model reflects the saved data. Without product keys, the model is read
 * straight away. The unique id is read from the shared ref when invoke runs, so any value set
 * there beforehand is used.
 */
package com.bridabex.goops.manager

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import kotlin.jvm.internal.Ref

internal class CreateUnscheduledInputAndSaveAction(
	private val settings: PreppingSettingsItem,
	private val context: Context,
	private val uniqueId: Ref.ObjectRef<String?>,
	private val storeNumber: String?,
	private val preppingItemData: ArrayList<PreppingItemData>,
	private val callback: ((PreppingThawingScheduleModel?) -> Unit)?
) : () -> Unit
{
	
	override fun invoke()
	{
		if (settings.productKeys.isNotEmpty())
		{
			// Only the first manual prediction value is passed on, and a null or empty collection
			// passes null.
			val manualPredictionDataValueList = settings.manualPredictionData?.map { it.value }
			
			PreppingThawingManager.addUpdatePreppingThawingItemForUnscheduled(
				context = context,
				uniqueId = uniqueId.element,
				preppingThawingItem = settings,
				inputCountManualHashMap = manualPredictionDataValueList?.firstOrNull(),
				storeNumber = storeNumber!!,
				preppingItemData = preppingItemData,
				callback =
				{
					val unscheduledPreppingModel = PreppingThawingManager.getUnscheduledPreppingModel(
						unscheduledPreppingDao = AppDatabase.getAppDatabase(context).unscheduledPreppingDao(),
						preppingThawingItemDao = AppDatabase.getAppDatabase(context).preppingThawingItemDao(),
						uniqueId = uniqueId.element,
						storeNumber = storeNumber!!,
						preppingItemData = preppingItemData
					)
					callback?.invoke(unscheduledPreppingModel)
				}
			)
		}
		else
		{
			// storeNumber must be non-null in both branches, because !! throws otherwise.
			val unscheduledPreppingModel = PreppingThawingManager.getUnscheduledPreppingModel(
				unscheduledPreppingDao = AppDatabase.getAppDatabase(context).unscheduledPreppingDao(),
				preppingThawingItemDao = AppDatabase.getAppDatabase(context).preppingThawingItemDao(),
				uniqueId = uniqueId.element,
				storeNumber = storeNumber!!,
				preppingItemData = preppingItemData
			)
			callback?.invoke(unscheduledPreppingModel)
		}
	}
}

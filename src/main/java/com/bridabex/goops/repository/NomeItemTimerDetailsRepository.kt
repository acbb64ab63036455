package com.bridabex.goops.repository

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemTimerDetails
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.subventory.SubWayApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NomeItemTimerDetailsRepository(appDatabase: AppDatabase) {

    private val nomeItemTimerDetailsDao = appDatabase.nomeItemTimerDetailsDao()


    /**
     *  Used to fire an Employee App timer if the Nome Item has timer details
     */
    fun triggerTimerIfNeeded(
        item: NomeItem?,
        itemRecipeResult: ItemRecipeResult?,
        employeeName: String?,
        employeeId: String?
    ) {
        // A null item does nothing; no coroutine is started.
        item?.let { item ->
            // The main use of this class: tell the Employee app to start an external timer based on props from the Nome Item
            CoroutineScope(Dispatchers.IO).launch {
                // Already on IO from launch, so this switch adds no thread change.
                withContext(Dispatchers.IO) {
                    val timerDetails = getTimerDetails(item)
                    // Name falls back from the recipe's assigned name to the item's display name,
                    // then to an empty string.
                    val itemAssignedDisplayName = itemRecipeResult?.itemAssignedDisplayName ?: item.displayName ?: ""
                    // No timer is fired when the item has no timer details row.
                    timerDetails?.let { itemTimerDetailsModel ->
                        val appContext = SubWayApplication.getAppContext()
                        // A missing duration is sent as 0 rather than skipping the timer.
                        val timerDuration = itemTimerDetailsModel.duration ?: 0
                        AlarmManagerHelper.fireExternalTimer(appContext, itemAssignedDisplayName, timerDuration, employeeName, employeeId)
                    }
                }
            }
        }
    }


    suspend fun getTimerDetails(item: NomeItem): NomeItemTimerDetails?{
        // Lookup is keyed by both the item id and its variant parent id.
        return nomeItemTimerDetailsDao.getItemTimerDetails(item.id, item.variantParentId)
    }
}

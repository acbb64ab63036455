/*
 * Passes the sync payload's manager review rows for one store through updateServerData, writes the
 * result through the manager review DAO and returns the same list.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the managerChecklistReviewArray data received from the sync to the local database
 */
internal class SaveManagerChecklistReviewCoroutine(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    suspend operator fun invoke(): ArrayList<SyncEntity> {
        val mergedServerList = updateServerData(
            storeId,
            ArrayList(syncWrapper.managerChecklistReviewArray)
        )
        // The cast throws ClassCastException for any element that is not a ManagerChecklistReview;
        // when managerReviewDao is null nothing is written yet the list is still returned.
        checklistDaoBundle.managerReviewDao?.insertAll(mergedServerList.map { it as ManagerChecklistReview })
        return mergedServerList
    }
}

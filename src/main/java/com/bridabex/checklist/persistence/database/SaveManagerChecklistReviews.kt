/*
 * Saves manager checklist reviews from a sync payload by passing them through updateServerData for
 * the store, inserting the result locally and returning that same list.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveManagerChecklistReviews (
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {

    private suspend operator fun invoke(): ArrayList<SyncEntity> {
        val tempArray = updateServerData(storeId, ArrayList(syncWrapper.managerChecklistReviewArray))
        // The cast requires every item to be a ManagerChecklistReview, otherwise
        // ClassCastException; a null DAO means nothing is inserted.
        checklistDaoBundle.managerReviewDao?.insertAll(ArrayList(tempArray.map{ item -> item as ManagerChecklistReview}))
        return tempArray
    }
}

/*
 * Records that a manager reviewed an employee's checklist for one execution date and store, and
 * exposes stored reviews as LiveData. addManagerReview builds a key from the four inputs and looks
 * up the review stored under it. It refreshes that review or builds a new one, marks it not synced
 * and passes it to the repository, all inside ChecklistUtilities.doInBackground. The lookup, the
 * write and the LiveData query all go through the same repository.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.repository.ManagerReviewsRepository
import com.bridabex.checklist.utilities.ChecklistUtilities
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset

class ManagerReviewsViewModel(private var repository: ManagerReviewsRepository) : ViewModel() {

    fun addManagerReview(
        context: Context?,
        employeeKey: String,
        checklistKey: String,
        executionDate: LocalDate,
        storeNumber: String
    ) {
        ChecklistUtilities.doInBackground {
            // Because the key is built from all four inputs, a repeat review for the same
            // employee, checklist, date and store finds the earlier record through the lookup
            // below.
            val key = SyncEntity.getManagerChecklistReviewKey(
                employeeKey,
                checklistKey,
                executionDate,
                storeNumber
            )
            val managerReviewFound = getManagerReviewByKey(key)
            // One UTC instant is taken once and reused, so a new review gets identical created and
            // updated timestamps.
            val now = LocalDateTime.now(ZoneOffset.UTC)
            // An existing review keeps its createdDate, key and execution date and gets only a new
            // updatedDate and sync state. A new review stores the execution date as that day at
            // 00:00:00.
            val managerReviewToBeAdded: ManagerChecklistReview = managerReviewFound?.apply {
                updatedDate = now
                syncState = SyncEntity.notSynced(context)
            } ?: ManagerChecklistReview(
                executionDate = LocalDateTime.of(executionDate, LocalTime.of(0, 0, 0))
            ).apply {
                this.employeeKey = employeeKey
                this.checklistKey = checklistKey
                this.key = key
                locationId = storeNumber
                createdDate = now
                updatedDate = now
                syncState = SyncEntity.notSynced(context)
            }
            repository.addManagerReview(managerReviewToBeAdded)
        }
    }

    private fun getManagerReviewByKey(key: String): ManagerChecklistReview? {
        return repository.getManagerReviewByKey(key)
    }

    fun managersReviewedTheSurveyForDate(
        checklistKey: String,
        reviewDate: LocalDateTime,
        storeNumber: String
    ): LiveData<List<ManagerChecklistReview>> {
        return repository.managersReviewedTheSurveyForDate(checklistKey, reviewDate, storeNumber)
    }

    companion object
}

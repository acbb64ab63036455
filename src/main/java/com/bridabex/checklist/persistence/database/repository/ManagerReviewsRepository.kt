/*
 * Wraps the manager review DAO: stores a review, fetches one by key, and exposes as LiveData the
 * reviews recorded for a checklist, date and store.
 */
package com.bridabex.checklist.persistence.database.repository

import androidx.lifecycle.LiveData

import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview

import org.threeten.bp.LocalDateTime

class ManagerReviewsRepository(private var moduleDatabase: ChecklistDatabase) {

    fun addManagerReview(managerReview: ManagerChecklistReview) {
        moduleDatabase.managerReviewDao().insert(managerReview)
    }

    fun getManagerReviewByKey(key: String): ManagerChecklistReview {
        return moduleDatabase.managerReviewDao().get(key)
    }

    /**
     * reviewDate goes to the DAO as given; unlike the required-employees query, it is not set to
     * midnight here.
     */
    fun managersReviewedTheSurveyForDate(checklistKey: String, reviewDate: LocalDateTime, storeNumber: String): LiveData<List<ManagerChecklistReview>> {
        return moduleDatabase.managerReviewDao().managersReviewedTheSurveyForDate(checklistKey, reviewDate, storeNumber)
    }
}

/*
 * Reads the manager review rows of a checklist and moves them through syncstate values. The
 * per-day query returns LiveData that Room refreshes when the table changes; get looks a row up by
 * key alone, and getSyncing is getBy with state 1.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import org.threeten.bp.LocalDateTime

@Dao
abstract class ManagerReviewDao : BaseDao<ManagerChecklistReview> {

    /**
     * The review of the checklist on the calendar day of reviewDate (date() of both sides), in the
     * given store.
     */
    @Query("SELECT * FROM managerChecklistReview WHERE checklistKey = :checklistKey AND date(`executionDate`) = date(:reviewDate) AND locationId = :storeNumber")
    abstract fun managersReviewedTheSurveyForDate(checklistKey: String, reviewDate: LocalDateTime, storeNumber: String): LiveData<List<ManagerChecklistReview>>

    /**
     * No location filter here, unlike the other queries of this DAO.
     */
    @Query("SELECT * FROM managerChecklistReview WHERE `key` = :key")
    abstract fun get(key: String): ManagerChecklistReview

    @Query("SELECT * FROM managerChecklistReview WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<ManagerChecklistReview>

    /**
     * Rows of the location at fromSyncState are set to toSyncState in one statement.
     */
    @Query("UPDATE managerChecklistReview SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncState")
    abstract fun update(fromSyncState: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<ManagerChecklistReview>{
        return getBy(1, locationId)
    }
}

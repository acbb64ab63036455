package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.repository.PreppingThawingRepository
import com.bridabex.goops.viewmodel.data.PreppingThawingList
import io.reactivex.Observable

/**
 * Wraps PreppingThawingRepository so that every call is null-safe. When the repository is null,
 * getters return null and addPreppingThawingItem does nothing. Nullable lists are stripped of null
 * elements before they are passed on, and the thawing list result is wrapped in
 * PreppingThawingList.
 */
class PreppingThawingViewModel internal constructor(private val preppingThawingRepository: PreppingThawingRepository?) : ViewModel() {

    /**
     * Returns null when there is no repository or the repository returns null.
     */
    fun getPreppingThawingList(scheduleKey: String, storeNumber: String): PreppingThawingList? {
        val preppingThawingRepo = preppingThawingRepository?.getPreppingThawing(scheduleKey, storeNumber)
        return if (preppingThawingRepo != null) {
            PreppingThawingList(preppingThawingRepo)
        } else {
            null
        }
    }

    fun getPreppingThawingSchedule(scheduleKey: String): PreppingThawingSchedule? {
        return preppingThawingRepository?.fetchPreppingThawingSchedule(scheduleKey)
    }

    fun addPreppingThawingItem(item: PreppingThawingItem) {
        preppingThawingRepository?.insertPreppingThawingItem(item)
    }

    /**
     * A null list reaches the repository as null; null items are dropped, so [a, null, b] becomes
     * [a, b].
     */
    fun insertPreppingThawingItems(items: List<PreppingThawingItem?>?): Observable<Void?>? {
        return preppingThawingRepository?.insertPreppingThawingItems(items?.filterNotNull())
    }

    /**
     * Null keys are dropped before the lookup, so the counts cover only the non-null schedule
     * keys.
     */
    fun getPreppingThawingCount(scheduleKeys: List<String?>, storeNumber: String): Observable<List<PreppingThawingScheduleCount>>? {
        return preppingThawingRepository?.getPreppingThawingCount(scheduleKeys.filterNotNull(), storeNumber)
    }

    /**
     * Same filtering as getPreppingThawingCount, but it calls the repository's unscheduled count.
     */
    fun getUnscheduledPreppingThawingCount(scheduleKeys: List<String?>, storeNumber: String): Observable<List<PreppingThawingScheduleCount>>? {
        return preppingThawingRepository?.getUnscheduledPreppingThawingCount(scheduleKeys.filterNotNull(), storeNumber)
    }
}

/*
 * Wraps the prepping thawing item and schedule DAOs. Lookups run on the caller's thread, inserts
 * are handed to Utilities background helpers, and per-schedule counts come back as RxJava
 * Observables. Both DAOs are nullable: when one is missing, its reads return null and its writes
 * do nothing.
 */
package com.bridabex.goops.repository

import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.utilities.Utilities
import io.reactivex.Observable

class PreppingThawingRepository(
    private val preppingThawingItemDao: PreppingThawingItemDao?,
    private val preppingThawingScheduleDao: PreppingThawingScheduleDao?
) {

    fun getPreppingThawing(scheduleKey: String, storeNumber: String): List<PreppingThawingItem>? {
        return preppingThawingItemDao?.getAllPreppingThawingItem(scheduleKey, storeNumber)
    }

    /**
     * Returns nothing, so the caller gets no signal when the insert finishes or fails.
     */
    fun insertPreppingThawingItem(item: PreppingThawingItem) {
        Utilities.doInBackground {
            preppingThawingItemDao?.insertPreppingThawingItem(item)
        }
    }

    /**
     * A null list becomes an empty list, so the DAO never gets null.
     */
    fun insertPreppingThawingItems(items: List<PreppingThawingItem>?): Observable<Void?> {
        return Utilities.background {
            preppingThawingItemDao?.insertPreppingThawingItems(items ?: emptyList())
        }
    }

    fun fetchPreppingThawingSchedule(scheduleKey: String): PreppingThawingSchedule? {
        return preppingThawingScheduleDao?.fetchPreppingThawingScheduleByKey(scheduleKey)
    }

    /**
     * Counts are limited to the given schedule keys and store; a null result means there is no
     * item DAO.
     */
    fun getPreppingThawingCount(scheduleKeys: List<String>, storeNumber: String) : Observable<List<PreppingThawingScheduleCount>>? {
        return preppingThawingItemDao?.getPreppingThawingCount(scheduleKeys, storeNumber)?.toObservable()
    }

    /**
     * Takes the same arguments as getPreppingThawingCount but calls the DAO's unscheduled count
     * query.
     */
    fun getUnscheduledPreppingThawingCount(scheduleKeys: List<String>, storeNumber: String) : Observable<List<PreppingThawingScheduleCount>>? {
        return preppingThawingItemDao?.getUnscheduledPreppingThawingCount(scheduleKeys, storeNumber)?.toObservable()
    }

}

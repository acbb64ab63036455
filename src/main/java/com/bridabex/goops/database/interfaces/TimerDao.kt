/*
 * Room queries over timers, scoped by a store number that defaults to the current store's number
 * or to an empty string. The running queries select runningStatus null or 0, getDissmissableTimers
 * selects 1, and getHasDismissed counts 2. Most lists also drop cancelled and removed rows. Some
 * queries also accept rows whose storeNumber is null and others need an exact store match, so the
 * same timer can appear in one list and not in another. The sync and delete queries ignore the
 * store.
 */
package com.bridabex.goops.database.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication

import java.util.Date

@Dao
abstract class TimerDao: BaseDao<Timer> {
    @Query("SELECT * FROM Timer " +
        "WHERE id = :id " +
        "AND storeNumber = :storeNumber")
    abstract fun get(id: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): Timer?

    @Query("SELECT * FROM Timer " +
        "WHERE storeNumber = :storeNumber " +
        "AND runningStatus = 1 AND cancelledDate IS NULL AND isRemoved = 0 "+
        "ORDER BY endDate DESC "
    )
    /**
     * Returns not-cancelled, not-removed timers with runningStatus 1, latest endDate first. Rows
     * with a null storeNumber are left out.
     */
    abstract fun getDissmissableTimers(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>

    @Query("SELECT COUNT(*) > 0 FROM Timer " +
        "WHERE storeNumber = :storeNumber " +
            "AND runningStatus = 2"
    )
    /**
     * True when at least one timer in the store has runningStatus 2. Cancelled and removed timers
     * still count.
     */
    abstract fun getHasDismissed(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): Boolean

    @Query("SELECT * FROM Timer " +
        "WHERE storeNumber = :storeNumber " +
            "AND (runningStatus IS NULL OR runningStatus = 0) AND cancelledDate IS NULL AND isRemoved = 0 " +
        "ORDER BY endDate DESC"
    )
    /**
     * Uses the same running filter as getRunningTimers but has no endDate bound, so overdue timers
     * are included. Only exact store matches are returned.
     */
    abstract fun getNonFinishedTimers(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>

    @Query("SELECT COUNT(*) FROM Timer " +
        "WHERE (runningStatus IS NULL OR runningStatus = 0) AND cancelledDate IS NULL AND isRemoved = 0 "+
            "AND (storeNumber = :storeNumber OR storeNumber IS NULL)"
    )
    /**
     * A LiveData count that re-emits as the Timer table changes. Unlike getRunningTimers, it also
     * counts running timers whose endDate has passed.
     */
    abstract fun getRunningCount(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): LiveData<Int>

    /**
     * Running timers that end now or later. now is taken when the call is made.
     */
    @Query("SELECT * FROM Timer " +
        "WHERE (runningStatus IS NULL OR runningStatus = 0) AND cancelledDate IS NULL AND isRemoved = 0 "+
        "AND endDate >= :now "+
        "AND (storeNumber = :storeNumber OR storeNumber IS NULL) "+
    "ORDER BY endDate DESC"
    )
    /**
     * Example: when now is 12:00, a running timer ending at 11:59 is excluded and one ending at
     * 12:00 is kept.
     */
    abstract fun getRunningTimers(now: Date = Date(), storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>

    /**
     * Moves timers in every store from oldSync to newSyncStatus and returns how many rows changed.
     * A null oldSync matches nothing.
     */
    @Query("UPDATE Timer SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateTimerArraySync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Defaults to syncStatus 0 and lists the newest startDate first. Removed and cancelled timers
     * are included.
     */
    @Query("SELECT * FROM Timer WHERE syncStatus = :syncStatus AND (storeNumber = :storeNumber OR storeNumber IS NULL) ORDER BY startDate DESC")
    abstract fun getUnsyncedTimers(syncStatus: Int? = 0, storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): MutableList<Timer>

    @Query("DELETE FROM Timer " +
        "WHERE endDate <= :date")
    /**
     * Deletes in every store, including timers that end exactly at date, and returns the number of
     * rows removed.
     */
    abstract fun deleteTimerBeforeDate(date: Long): Int

    /**
     * The most recently started timer of the template, excluding deleted timers.
     */
    @Query("SELECT * FROM Timer WHERE templateId = :templateId " +
            "and isRemoved = 0 AND (storeNumber = :storeNumber OR storeNumber IS NULL) " +
            "ORDER BY startDate DESC LIMIT 1")
    /**
     * Cancelled timers are not excluded, so the result may be a cancelled timer. Returns null when
     * the template has no matching timer.
     */
    abstract fun getLastTimer(templateId: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): Timer?

    /**
     * Both bounds are exclusive. Only timers that ended by now, or were cancelled, are returned.
     */
    @Query("SELECT * FROM Timer " +
            "WHERE startDate > :fromDate AND endDate < :toDate "+
            "AND (endDate <= :now OR cancelledDate IS NOT NULL) "+
            "AND (storeNumber = :storeNumber OR storeNumber IS NULL) "+
            "ORDER BY endDate DESC")
    /**
     * Example: a timer that started exactly at fromDate is left out. A timer still running with an
     * endDate after now is also left out, unless it was cancelled.
     */
    abstract fun getTimersInPeriod(fromDate: Date, toDate: Date, now: Date = Date(), storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>
}

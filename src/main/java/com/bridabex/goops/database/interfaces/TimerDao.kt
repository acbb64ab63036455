package com.bridabex.goops.database.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication

import java.util.Date

/**
 * Most queries default storeNumber to the current store and fall back to "" when there is none.
 */
@Dao
abstract class TimerDao: BaseDao<Timer> {
    /**
     * Unlike the queries below, this one does not also match rows whose storeNumber is NULL.
     */
    @Query("SELECT * FROM Timer " +
        "WHERE sbtid = :id " +
        "AND storeNumber = :storeNumber")
    abstract fun get(id: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): Timer?

    @Query("SELECT * FROM Timer " +
        "WHERE storeNumber = :storeNumber " +
        "AND completedAt > timestamp "+
        "ORDER BY cancelledAt DESC "
    )
    abstract fun getDissmissableTimers(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>

    /**
     * Room maps the first column of the first row to a Boolean, so the result is false when no row
     * matches.
     */
    @Query("SELECT * FROM Timer " +
        "WHERE storeNumber = :storeNumber " +
            "AND cancelledAt is not null " +
            "AND completedAt is not null " +
            "AND cancelledAt > startedAt " +
            "AND completedAt > startedAt " +
            "AND InPlay = 0 " +
        "ORDER BY cancelledAt DESC"
    )
    abstract fun getHasDismissed(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): Boolean

    @Query("SELECT * FROM Timer " +
        "WHERE storeNumber = :storeNumber " +
            "AND InPlay = 1 " +
        "ORDER BY timestamp DESC"
    )
    abstract fun getNonFinishedTimers(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>

    /**
     * A NULL storeNumber counts toward every store. The LiveData updates whenever the Timer table
     * changes.
     */
    @Query("SELECT COUNT(*) FROM Timer " +
        "WHERE inPlay = 1 "+
            "AND (storeNumber = :storeNumber OR storeNumber IS NULL)"
    )
    abstract fun getRunningCount(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): LiveData<Int>

    /**
     * Keeps only timers whose timestamp is now or later. now is taken when the call is made.
     */
    @Query("SELECT * FROM Timer " +
        "WHERE inPlay = 1 "+
        "AND timestamp >= :now "+
        "AND (storeNumber = :storeNumber OR storeNumber IS NULL) "+
    "ORDER BY timestamp DESC"
    )
    abstract fun getRunningTimers(now: Date = Date(), storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>

    /**
     * Only rows with no timetablets and no timerFiles change state, so rows that have attachments
     * keep their old status.
     */
    @Query("UPDATE Timer SET arcSyncStatus = :newSyncStatus WHERE arcSyncStatus = :oldSync AND timetablets IS NULL AND timerFiles IS NULL")
    abstract fun updateTimerArraySync(oldSync: Int?, newSyncStatus: Int?): Int

    @Query("SELECT * FROM Timer WHERE arcSyncStatus = :syncStatus AND (storeNumber = :storeNumber OR storeNumber IS NULL) ORDER BY timestamp DESC")
    abstract fun getUnsyncedTimers(syncStatus: Int? = 0, storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): MutableList<Timer>

    /**
     * Returns the number of rows deleted, and the bound is inclusive.
     */
    @Query("DELETE FROM Timer " +
        "WHERE timestamp <= :date")
    abstract fun deleteTimerBeforeDate(date: Long): Int

    /**
     * Excludes deleted timers. A running timer with waitingIntervalMinutes of -1 still counts as
     * finished. A timer counts only if it was started and then cancelled, or if it completed.
     */
    @Query("SELECT * FROM Timer WHERE sbtid = :templateId " +
            "AND (inPlay = 0 OR (inPlay = 1 AND waitingIntervalMinutes = -1)) " +
            "and deleted = 0 AND (storeNumber = :storeNumber OR storeNumber IS NULL)" +
            "AND ((startedAt != 0 AND cancelledAt != 0) OR completedAt != 0) ORDER BY timestamp DESC LIMIT 1")
    /**
     * The return type is non-null, yet no matching row yields null, so callers must handle that
     * case.
     */
    abstract fun getLastTimer(templateId: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): Timer

    /**
     * Both bounds are exclusive. The now argument is not used in the query.
     */
    @Query("SELECT * FROM Timer " +
            "WHERE startedAt > :fromDate AND completedAt < :toDate "+
            "AND (storeNumber = :storeNumber OR storeNumber IS NULL) "+
            "ORDER BY completedAt DESC")
    abstract fun getTimersInPeriod(fromDate: Date, toDate: Date, now: Date = Date(), storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""): List<Timer>
}

package com.bridabex.goops.database.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.toInt
import java.util.Date

/**
 * Store-scoped queries default storeNumber to the current store, or to an empty string when none
 * is set, so they then match only rows stored with an empty store number.
 */
@Dao
abstract class TimerTemplateDao : BaseDao<TimerTemplate> {

    /**
     * Unlike the pinned and startable queries, this one does not filter on timerType.
     */
    @Query("SELECT * FROM TimerTemplate WHERE isToplisted = 0 AND storeNumber = :storeNumber AND timerTest = :readTimersFromPortal ORDER BY `order`")
    abstract fun getNonPinnedTimerTemplates(storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: "", readTimersFromPortal:Int = (UserDefaultManager.readTimersFromPortal.toInt())): LiveData<List<TimerTemplate>>

    /**
     * Every returned row has isToplisted = 1, so the first ORDER BY key has no effect and rows
     * come out by `order` alone.
     */
    @Query("SELECT * FROM TimerTemplate WHERE timerType = 1 AND storeNumber = :storeNumber AND timerTest = :readTimersFromPortal AND isToplisted = 1 ORDER BY isToplisted DESC, `order` ASC")
    abstract fun getPinnedTimerTemplates(storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: "", readTimersFromPortal: Int = (UserDefaultManager.readTimersFromPortal.toInt())): LiveData<List<TimerTemplate>>

    /**
     * Pinned rows sort ahead of unpinned ones; within each group, rows sort by ascending `order`.
     */
    @Query("SELECT * FROM TimerTemplate WHERE timerType = 1 AND type = 2 AND storeNumber = :storeNumber AND timerTest = :readTimersFromPortal ORDER BY isToplisted DESC, `order` ASC")
    abstract fun getStartableTimerTemplates(storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: "", readTimersFromPortal: Int= (UserDefaultManager.readTimersFromPortal.toInt())) : LiveData<List<TimerTemplate>>

    /**
     * Matches by brandTemplateId across every store, not only the current one.
     */
    @Query("UPDATE TimerTemplate SET isEnabled = :isEnabled, enabledDate = :date WHERE brandTemplateId = :brandTemplateId")
    abstract fun updateTimerTemplatesIsEnabled(isEnabled: Int, brandTemplateId: String, date: Date)

    /**
     * Declared non-null, so a missing id or a row from another store gives no value a caller can
     * rely on.
     */
    @Query("SELECT * FROM TimerTemplate WHERE id = :id AND storeNumber =:storeNumber")
    abstract fun get(id: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: ""): TimerTemplate

    @Query("SELECT * FROM TimerTemplate WHERE brandTemplateId = :brandTemplateId AND storeNumber =:storeNumber")
    abstract fun getTemplateForBrandTemplate(brandTemplateId: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: ""): List<TimerTemplate>

    /**
     * With a null oldSync, "synced = NULL" is never true in SQL, so no rows change and the
     * returned count is 0.
     */
    @Query("UPDATE TimerTemplate SET synced=:newSyncStatus WHERE synced = :oldSync")
    abstract fun updateTimerTemplateArraySync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * The IS NULL branch is needed because "synced != x" is never true for rows whose synced is
     * NULL.
     */
    @Query("SELECT * FROM TimerTemplate WHERE ( synced != :syncStatus OR synced IS NULL) AND storeNumber = :storeNumber")
    abstract fun getUnsyncedTimerTemplates(syncStatus: Int? = 0, storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: ""): List<TimerTemplate>

    /**
     * storeNumber is accepted but never used in the query, so the lookup matches on id alone in
     * every store.
     */
    @Query("SELECT * FROM TimerTemplate WHERE id = :customTimerTemplateId")
    abstract fun getCustomTimerTemplate(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.appContext) ?: "", customTimerTemplateId: String = TimerTemplate.customTimerTemplateId): TimerTemplate

}

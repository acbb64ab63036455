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
     * Unlike the pinned and startable queries, this one does not filter on isEnabled.
     */
    @Query("SELECT * FROM TimerTemplate WHERE (isPinned = 0 OR isPinned IS NULL) AND storeNumber = :storeNumber AND isPortalTemplate = :readTimersFromPortal AND isRemoved = 0 ORDER BY templateName")
    abstract fun getNonPinnedTimerTemplates(storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: "", readTimersFromPortal:Int = (UserDefaultManager.readTimersFromPortal.toInt())): LiveData<List<TimerTemplate>>

    /**
     * Every returned row has isPinned = 1, so the first ORDER BY key has no effect and rows come
     * out by name alone.
     */
    @Query("SELECT * FROM TimerTemplate WHERE isEnabled = 1 AND storeNumber = :storeNumber AND isPortalTemplate = :readTimersFromPortal AND isPinned = 1 AND isRemoved = 0 ORDER BY isPinned DESC, templateName ASC")
    abstract fun getPinnedTimerTemplates(storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: "", readTimersFromPortal: Int = (UserDefaultManager.readTimersFromPortal.toInt())): LiveData<List<TimerTemplate>>

    /**
     * Pinned rows sort ahead of unpinned ones; within each group, rows sort by name.
     */
    @Query("SELECT * FROM TimerTemplate WHERE isEnabled = 1 AND isTemp = 0 AND storeNumber = :storeNumber AND isPortalTemplate = :readTimersFromPortal AND isRemoved = 0 ORDER BY isPinned DESC, templateName ASC")
    abstract fun getStartableTimerTemplates(storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: "", readTimersFromPortal: Int= (UserDefaultManager.readTimersFromPortal.toInt())) : LiveData<List<TimerTemplate>>

    /**
     * Matches by brandTemplateId across every store, not only the current one.
     */
    @Query("UPDATE TimerTemplate SET isEnabled = :isEnabled, updatedDate = :date WHERE brandTemplateId = :brandTemplateId")
    abstract fun updateTimerTemplatesIsEnabled(isEnabled: Int, brandTemplateId: String, date: Date)

    /**
     * Null when the id is missing or belongs to another store.
     */
    @Query("SELECT * FROM TimerTemplate WHERE id = :id AND storeNumber =:storeNumber")
    abstract fun get(id: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: ""): TimerTemplate?

    @Query("SELECT * FROM TimerTemplate WHERE brandTemplateId = :brandTemplateId AND storeNumber =:storeNumber")
    abstract fun getTemplateForBrandTemplate(brandTemplateId: String, storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: ""): List<TimerTemplate>

    /**
     * With a null oldSync, "syncStatus = NULL" is never true in SQL, so no rows change and the
     * returned count is 0.
     */
    @Query("UPDATE TimerTemplate SET syncStatus=:newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateTimerTemplateArraySync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Rows whose syncStatus is NULL count as not synced too.
     */
    @Query("SELECT * FROM TimerTemplate WHERE ( syncStatus = :syncStatus OR syncStatus IS NULL) AND storeNumber = :storeNumber")
    abstract fun getUnsyncedTimerTemplates(syncStatus: Int? = 0, storeNumber: String = StoreManagerGoOps.currentStoreNumber(
        SubWayApplication.appContext)
        ?: ""): List<TimerTemplate>

    /**
     * storeNumber is accepted but never used in the query, so the lookup matches on id alone in
     * every store.
     */
    @Query("SELECT * FROM TimerTemplate WHERE id = :customTimerTemplateId AND storeNumber = :storeNumber")
    abstract fun getCustomTimerTemplate(storeNumber: String = StoreManagerGoOps.currentStoreNumber(SubWayApplication.appContext) ?: "", customTimerTemplateId: String = TimerTemplate.customTimerTemplateId): TimerTemplate

}

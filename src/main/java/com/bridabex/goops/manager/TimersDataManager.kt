/*
 * Saves the timers module's portal payload. Brand timer templates, item assignments and
 * translations are written inside one background-dispatcher block. Only after that block completes
 * are the etag stored, the foreign-key failure counter reset and a successful sync reported. A
 * constraint violation skips those three steps and goes to the failure handling instead.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.database.sqlite.SQLiteConstraintException

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.entity.sync.timers.TimersData
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.map
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.localization.EntityFieldTranslationsJson
import com.bridabex.localization.EntityLocalizer

import java.util.Locale

import kotlinx.coroutines.withContext

/**
 * The timers module's data: brand timer templates, the items they are assigned to and their
 * translations.
 */
class TimersDataManager(context: Context, appDatabase: AppDatabase) : PortalDataManager(context, appDatabase) {

    /**
     * Both DAOs are taken once, from the database passed to the constructor, and reused by every
     * save.
     */
    private val brandTimerTemplateDao = appDatabase.brandTimerTemplateDao()
    private val timerAssignedItemAssocDao = appDatabase.timerAssignedItemAssocDao()

    /**
     * Saves the timers payload; returns true when the save failed. The etag is stored only after
     * everything was saved.
     */
    suspend fun saveTimersData(response: PortalResponse<PortalData>, etag: String?): Boolean {
        // A payload whose results are not TimersData saves nothing and stores no etag, yet returns
        // false like a successful save.
        val data = response.results as? TimersData ?: return false
        ZYLog.logLine("Saving timers data", TimersDataManager::class.java.simpleName, "")
        return try {
            withContext(bgDispatcher) {
                // Each array is optional; a null array is skipped. Templates are converted with
                // map() before insertion, while assignment rows are inserted as received.
                data.brandTimerTemplateArray?.let { templates -> brandTimerTemplateDao.insertAll(templates.map { it.map() }) }
                data.timerAssignedItemAssocArray?.let { timerAssignedItemAssocDao.insertAll(it) }
                // Language keys are lowercased with Locale.US, so the result does not depend on
                // the device locale; "EN" becomes "en". A removed translation keeps its languages
                // but each text becomes empty.
                data.translationArray?.let { translations ->
                    EntityLocalizer.default.updateTranslations(ArrayList(translations.map { translation ->
                        EntityFieldTranslationsJson(
                            tableKey = translation.key,
                            entity = translation.entity,
                            field = translation.field,
                            values = HashMap(translation.values.entries.associate { (language, text) ->
                                language.lowercase(Locale.US) to if (translation.isRemoved) "" else text
                            }),
                            isRemoved = translation.isRemoved
                        )
                    }))
                }
            }
            // This runs only after the withContext block returned, so a constraint failure leaves
            // the previously stored etag in place.
            etag?.let { appSharedPreferences.setTimersEtag(it) }
            // A clean save clears the run of foreign-key failures that
            // handleForeignKeyFailureCount counts.
            appSharedPreferences.timersForeignKeyFailureCount = 0
            callSuccessfulSync(false, Module.Timers)
            false
        } catch (e: SQLiteConstraintException) {
            // Only SQLiteConstraintException is caught here; any other exception propagates to the
            // caller.
            ZYLog.logLine("Saving timers data failed", TimersDataManager::class.java.simpleName, e.toString())
            handleForeignKeyFailureCount(Module.Timers)
            true
        }
    }
}

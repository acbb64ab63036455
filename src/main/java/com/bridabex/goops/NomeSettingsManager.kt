/*
 * Caches the settings rows from the app database in a map keyed by id. saveValues writes the rows
 * and then reloads the whole cache. getSettingValue loads the cache on first use while it is
 * empty, so an empty table is queried again on every call. noLoginValue reads the cache and falls
 * back to a single-setting database query, and only a case-insensitive "Yes" counts as true.
 */
package com.bridabex.goops

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.subventory.SubWayApplication

object NomeSettingsManager {
    private val nomeSettings = HashMap<String, String?>()

    fun clearValues() {
        nomeSettings.clear()
    }

    fun saveValues(settingsList: List<NomeSettings>) {
        AppDatabase.getAppDatabase(SubWayApplication.getAppContext()!!)?.nomeSettingsDao()?.insertAll(settingsList)
        setValues()
    }

    /**
     * The map is cleared first so that ids no longer in the table do not remain in the cache.
     */
    private fun setValues() {
        clearValues()
        val list = AppDatabase.getAppDatabase(
            SubWayApplication.getAppContext()!!
        )?.nomeSettingsDao()?.getAll() ?: ArrayList()
        for (setting in list) {
            nomeSettings[setting.id] = setting.value
        }
    }

    fun getSettingValue(key: String): String? {
        if (nomeSettings.isEmpty()) {
            setValues()
        }
        return nomeSettings[key]
    }

    val noLoginValue: Boolean
        get() {
            var settingValue: String? = nomeSettings["noLoginRequired"]
            if (settingValue == null) {
                settingValue = AppDatabase.getAppDatabase(
                    SubWayApplication.getAppContext()!!
                )?.nomeSettingsDao()?.getSettingValue("noLoginRequired")
            }
            return if (settingValue != null) {
                settingValue.equals("Yes", ignoreCase = true)
            } else {
                false
            }
        }
}

/*
 * Saves and looks up SettingsEntity rows through a nullable MainDao; with no DAO, saves are
 * dropped and lookups return null.
 */
package com.bridabex.goops.repository

import com.bridabex.goops.database.entity.sync.SettingsEntity
import com.bridabex.goops.database.interfaces.MainDao

class SettingsRepository(private val mainDao: MainDao?) {

    fun saveSetting(setting: SettingsEntity){
        mainDao?.saveSetting(setting)
    }

    fun fetchSettingByKey(key: String): SettingsEntity?{
        return mainDao?.fetchSettingByKey(key)
    }
}

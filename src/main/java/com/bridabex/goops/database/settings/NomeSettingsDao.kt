/*
 * Room queries over the nomeSettings table, returning either one setting's value by id or every
 * row.
 */
package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeSettings

@Dao
abstract class NomeSettingsDao : BaseDao<NomeSettings> {
    /**
     * Returns null when no row has this id, and LIMIT 1 gives back a single value.
     */
    @Query("Select value From nomeSettings where id = :id LIMIT 1")
    abstract fun getSettingValue(id: String): String?

    @Query("Select * From nomeSettings")
    abstract fun getAll(): List<NomeSettings>
}

/*
 * Room lookups of NomeCurrency rows, either one by id or the whole table.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeCurrency

@Dao
abstract class NomeCurrencyDao : BaseDao<NomeCurrency> {
    /**
     * A null id never matches, so the result is null.
     */
    @Query("SELECT * FROM NomeCurrency WHERE  id=:id")
    abstract fun getByID(id: String?): NomeCurrency?

    @Query("SELECT * FROM NomeCurrency")
    abstract fun findAll(): List<NomeCurrency>
}

/*
 * Room DAO over NomeItemExtraAssoc rows, extending BaseDao and adding one query that reads every
 * row, removed rows included.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItemExtraAssoc

@Dao
abstract class NomeItemExtraAssocDao : BaseDao<NomeItemExtraAssoc> {
    @Query("SELECT * FROM NomeItemExtraAssoc")
    abstract fun findAll(): List<NomeItemExtraAssoc>
}

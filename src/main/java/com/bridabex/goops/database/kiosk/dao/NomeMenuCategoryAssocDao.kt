/*
 * Room DAO for NomeMenuCategoryAssoc that reads the whole table with no filter, beside what
 * BaseDao provides.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc

@Dao
abstract class NomeMenuCategoryAssocDao :
    BaseDao<NomeMenuCategoryAssoc> {
    @Query("SELECT * FROM NomeMenuCategoryAssoc ")
    abstract fun findAll(): List<NomeMenuCategoryAssoc>
}

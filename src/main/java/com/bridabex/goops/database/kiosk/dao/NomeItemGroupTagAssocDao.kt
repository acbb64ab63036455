/*
 * Room DAO over NomeItemGroupTagAssoc rows, extending BaseDao; its one query returns the whole
 * table unfiltered and in no set order.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItemGroupTagAssoc

@Dao
abstract class NomeItemGroupTagAssocDao : BaseDao<NomeItemGroupTagAssoc> {
    @Query("SELECT * FROM NomeItemGroupTagAssoc")
    abstract fun findAll(): List<NomeItemGroupTagAssoc>
}

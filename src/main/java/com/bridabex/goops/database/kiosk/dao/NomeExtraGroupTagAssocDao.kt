/*
 * Reads the whole extra-to-group-tag join table as one list, with no filter or order.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeExtraGroupTagAssoc

@Dao
abstract class NomeExtraGroupTagAssocDao : BaseDao<NomeExtraGroupTagAssoc> {
    @Query("SELECT * FROM NomeExtraGroupTagAssoc")
    abstract fun findAll(): List<NomeExtraGroupTagAssoc>
}

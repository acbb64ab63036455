/*
 * Room DAO for NomeRecipeGroupTagAssoc whose own query reads every row of the table unfiltered.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeRecipeGroupTagAssoc

@Dao
abstract class NomeRecipeGroupTagAssocDao :
    BaseDao<NomeRecipeGroupTagAssoc> {
    @Query("SELECT * FROM NomeRecipeGroupTagAssoc ")
    abstract fun findAll(): List<NomeRecipeGroupTagAssoc>

}

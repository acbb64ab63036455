/*
 * Room DAO for NomeRecipeRecipeAssoc whose own query reads every row of the table unfiltered.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeRecipeRecipeAssoc

@Dao
abstract class NomeRecipeRecipeAssocDao :
    BaseDao<NomeRecipeRecipeAssoc> {
    @Query("SELECT * FROM NomeRecipeRecipeAssoc ")
    abstract fun findAll(): List<NomeRecipeRecipeAssoc>
}

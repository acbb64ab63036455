/*
 * Room DAO for NomeRecipeIngredientAssoc whose own query reads every row of the table unfiltered.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeRecipeIngredientAssoc

@Dao
abstract class NomeRecipeIngredientAssocDao :
    BaseDao<NomeRecipeIngredientAssoc> {
    @Query("SELECT * FROM NomeRecipeIngredientAssoc ")
    abstract fun findAll(): List<NomeRecipeIngredientAssoc>
}

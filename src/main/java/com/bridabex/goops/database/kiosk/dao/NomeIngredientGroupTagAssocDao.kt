/*
 * Reads every ingredient-to-group-tag pair as one list with no filter. Each pair appears once,
 * because the pair is the primary key.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeIngredientGroupTagAssoc

@Dao
abstract class NomeIngredientGroupTagAssocDao : BaseDao<NomeIngredientGroupTagAssoc> {
    @Query("SELECT * FROM NomeIngredientGroupTagAssoc")
    abstract fun findAll(): List<NomeIngredientGroupTagAssoc>
}

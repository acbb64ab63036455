package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeCustomFields

/**
 * Custom fields of items, looked up by the item's variant parent and the field's key.
 */
@Dao
abstract class NomeCustomFieldsDao : BaseDao<NomeCustomFields> {

    @Query("SELECT * FROM NomeCustomFields")
    abstract fun findAll(): List<NomeCustomFields>

    @Query("SELECT * FROM NomeCustomFields WHERE variantParentId = :variantParentId AND keyValue = :keyValue AND isRemoved = 0 LIMIT 1")
    abstract fun getCustomField(variantParentId: String?, keyValue: String?): NomeCustomFields?
}

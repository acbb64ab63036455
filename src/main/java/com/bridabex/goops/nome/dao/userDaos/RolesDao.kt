/*
 * Room queries that read the Roles of one store and tenant, either all of them or the single
 * default one.
 */
package com.bridabex.goops.nome.dao.userDaos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.Roles

@Dao
abstract class RolesDao :
    BaseDao<Roles> {

    // Roles
    @Transaction
    @Query("SELECT * FROM roles WHERE storeNumber = :storeNumber AND tenantId = :tenantId")
    abstract fun getAllRoles(storeNumber: String, tenantId: String): List<Roles>

    /**
     * LIMIT 1 returns one row even when several are marked default; null when none is.
     */
    @Query("SELECT * FROM roles WHERE storeNumber = :storeNumber AND tenantId = :tenantId AND isDefault = 1 LIMIT 1")
    abstract fun getDefaultRole(storeNumber: String, tenantId: String): Roles?

}

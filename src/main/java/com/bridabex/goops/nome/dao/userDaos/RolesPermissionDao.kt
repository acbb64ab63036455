/*
 * Room queries over role-permission rows: reading the active ones for a set of roles in one
 * module, and clearing the table.
 */
package com.bridabex.goops.nome.dao.userDaos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.RolesPermissions

@Dao
abstract class RolesPermissionDao :
    BaseDao<RolesPermissions> {

    /**
     * Rows with isRemoved set are left out; an empty currentRoles list matches nothing.
     */
    @Transaction
    @Query("SELECT * FROM rolesPermissions WHERE isRemoved=0 AND storeNumber=:storeNumber AND tenantId =:tenantId AND moduleId=:moduleId AND roleId in (:currentRoles)")
    abstract fun getPermissionsForRoles(storeNumber: String, tenantId: String, currentRoles: List<String>, moduleId: String): List<RolesPermissions>

    @Transaction
    @Query("DELETE FROM rolesPermissions")
    abstract fun nukeTable()

}

/*
 * A Room join row whose roleId, moduleId and permissionId must match existing Roles, Modules and
 * Permissions rows. Room enforces these foreign keys, so an insert naming a missing parent fails
 * with a constraint exception.
 */
package com.bridabex.goops.nome.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import androidx.annotation.NonNull

/**
 * Grants one permission of one module to a role, per tenant and store.
 */
@Entity(
    tableName = "rolesPermissions",
    foreignKeys = [
        ForeignKey(entity = Roles::class, parentColumns = ["roleId"], childColumns = ["roleId"]),
        ForeignKey(entity = Modules::class, parentColumns = ["moduleId"], childColumns = ["moduleId"]),
        ForeignKey(entity = Permissions::class, parentColumns = ["permissionId"], childColumns = ["permissionId"])
    ]
)
class RolesPermissions {
    @PrimaryKey
    @Expose
    @NonNull lateinit var id: String

    /**
     * The default 0 passes only if a Permissions row with id 0 exists.
     */
    @Expose
    var permissionId: Int = 0

    /**
     * Both lateinit keys must be set before insertion, or reading them throws
     * UninitializedPropertyAccessException.
     */
    @Expose
    lateinit var roleId: String

    @Expose
    lateinit var moduleId: String

    @Expose
    var tenantId: String? = null

    @Expose
    var storeNumber: String? = null

    @Expose
    var createdBy: String? = null

    @Expose
    var createdAt: String? = null

    @Expose
    var lastUpdateBy: String? = null

    @Expose
    var lastUpdatedAt: String? = null

    @Expose
    var isRemoved: Boolean = false
}

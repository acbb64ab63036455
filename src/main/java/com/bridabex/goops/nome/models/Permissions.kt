package com.bridabex.goops.nome.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * A permission, numbered by the portal, that a role can hold for a module.
 */
@Entity(tableName = "permissions")
class Permissions {
    @PrimaryKey
    @Expose
    var permissionId: Int = 0

    @Expose
    var name: String? = null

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

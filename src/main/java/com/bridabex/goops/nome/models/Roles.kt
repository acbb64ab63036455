package com.bridabex.goops.nome.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * A user role of a tenant's store, as synced from the portal.
 */
@Entity(tableName = "roles")
data class Roles(
    @PrimaryKey
    @Expose
    var roleId: String,

    @Expose
    var name: String? = null,

    @Expose
    var description: String? = null,

    @Expose
    var tenantId: String? = null,

    @Expose
    var storeNumber: String? = null,

    @Expose
    var isDefault: Boolean? = null,

    @Expose
    var createdBy: String? = null,

    @Expose
    var createdAt: String? = null,

    @Expose
    var lastUpdateBy: String? = null,

    @Expose
    var lastUpdatedAt: String? = null,

    @Expose
    var isRemoved: Boolean = false
)

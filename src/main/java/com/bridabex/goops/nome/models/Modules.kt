/*
 * A Room row keyed by moduleId and filled from Gson with exposed fields.
 */
package com.bridabex.goops.nome.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import androidx.annotation.NonNull

/**
 * An application module that role permissions refer to.
 */
@Entity(tableName = "modules")
class Modules {
    /**
     * It must be assigned before the row is read or inserted. RolesPermissions.moduleId must match
     * it through a foreign key.
     */
    @PrimaryKey
    @Expose
    @NonNull lateinit var moduleId: String

    @Expose
    var name: String? = null

    @Expose
    var description: String? = null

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

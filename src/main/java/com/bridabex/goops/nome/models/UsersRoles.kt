package com.bridabex.goops.nome.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * Assigns a role to a user. syncStatus tells whether the local row still has to be sent.
 */
@Entity(tableName = "usersRoles")
class UsersRoles {
    @PrimaryKey
    @Expose
    var key: String = ""

    @Expose
    var userKey: String = ""

    @Expose
    var roleKey: String = ""

    @Expose
    var tenantId: String? = null

    @Expose
    var storeNumber: String? = null

    @Expose
    var syncStatus: Int? = null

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

    @Expose
    var userKeyDash: String? = null
}

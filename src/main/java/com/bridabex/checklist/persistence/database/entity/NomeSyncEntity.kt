/*
 * Supplies the shared fields for synced records: creation and update times, location, removal
 * flag, version and local sync state.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

abstract class NomeSyncEntity(
    @Expose
    @SerializedName("createdOn")
    var createdDate: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC),

    @Expose
    @SerializedName("updatedOn")
    var updatedDate: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC),

    @Expose
    var locationId: String? = null,

    @Expose
    var isRemoved: Boolean = false,

    @Expose
    var mappedVersion: Int? = 0,

    var syncState: Int = 0
)

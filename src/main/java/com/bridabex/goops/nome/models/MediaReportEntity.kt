/*
 * Defines a Room table row for a media report, with every field marked @Expose so Gson can
 * serialize it when told to honor that annotation.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by the String id; every other column is nullable, and syncStatus starts at 0
 * rather than null.
 */
@Entity
data class MediaReportEntity(
    @Expose
    @PrimaryKey var id: String,

    @Expose
    var employeeName: String? = null,

    @Expose
    var employeeId: String? = null,

    @Expose
    var itemId: String? = null,

    @Expose
    var variantParentId: String? = null,

    @Expose
    var mediaId: String? = null,

    @Expose
    var date: Long? = null,
    @Expose
    var storeNumber: String? = null,
    @Expose
    var brandId: String? = null,
    @Expose
    var syncStatus: Int? = 0,
)

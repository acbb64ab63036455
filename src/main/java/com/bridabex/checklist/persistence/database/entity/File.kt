package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.UUID

/**
 * A new random UUID key is made for each instance unless one is passed in.
 */
data class File(
    @Expose
    val key: String = UUID.randomUUID().toString(),
    @Expose
    val type: String?,
    @Expose
    val url: String?,
    @Expose
    val name: String?,
    @Expose
    val updatedBy: String?,

) : SyncEntity()

package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.UUID

/**
 * Each instance gets a fresh random UUID key unless one is passed; only fields marked Expose take
 * part in Gson serialization when exposure filtering is on.
 */
data class TaskLocation(
    @Expose
    val key: String = UUID.randomUUID().toString(),

    @Expose
    val name: String,

    @Expose
    val desc: String
) : SyncEntity()

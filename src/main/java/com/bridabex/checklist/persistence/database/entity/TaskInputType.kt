package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID

/**
 * A fresh UUID key is made per instance. The desc field is a val, so it cannot be reassigned after
 * construction.
 */
data class TaskInputType(

    @Expose
    var key: String = UUID.randomUUID().toString(),

    @Expose
    var inputType: String?,

    @Expose
    val desc: String?

) : SyncEntity()

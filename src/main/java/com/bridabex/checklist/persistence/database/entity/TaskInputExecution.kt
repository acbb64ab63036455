package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID

/**
 * Each instance gets a fresh random UUID key unless one is passed in. The other keys default to
 * empty strings until they are set.
 */
data class TaskInputExecution(

    @Expose
    var key: String = UUID.randomUUID().toString(),

    @Expose
    var taskExecutionKey: String = "",

    @Expose
    var taskInputMetaExecKey: String = "",

    @Expose
    var input: String? = null

) : SyncEntity()

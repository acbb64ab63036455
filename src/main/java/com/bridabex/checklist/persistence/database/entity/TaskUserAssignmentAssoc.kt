package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalTime

data class TaskUserAssignmentAssoc(
    @Expose
    val key: String = UUID.randomUUID().toString(),
    @Expose
    var userKey: String = "",
    @Expose
    var taskKey: String = "",
    @Expose
    var days: String = "",
    @Expose
    var userKeyDash: String? = null,
    @Expose
    var startTime: LocalTime? = null): SyncEntity(){

}

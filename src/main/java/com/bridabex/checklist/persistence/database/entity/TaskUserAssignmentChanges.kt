package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalTime

/**
 * The key defaults to a fresh random UUID, so copies built without one never collide with existing
 * rows.
 */
data class TaskUserAssignmentChanges(
    @Expose
    val key: String = UUID.randomUUID().toString(),
    @Expose
    var userKey: String = "",
    @Expose
    var taskKey: String = "",
    @Expose
    var days: String = "",
    @Expose
    var startTime: LocalTime? = null):
    SyncEntity(){

}

/*
 * Room row for a task-user assignment change, with the same exposed fields as the assignment link
 * except userKeyDash.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default key is a new random UUID per instance, so separately built changes get distinct
 * primary keys.
 */
@Entity(tableName = "taskUserAssignmentChanges")
data class TaskUserAssignmentChanges(
    @Expose
    @PrimaryKey var key: String = UUID.randomUUID().toString(),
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

/*
 * Room row tying a user key to a task key, with a days string, an optional start time and a
 * SyncEntity base.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * Leaving out key gives each instance a new random UUID as its primary key.
 */
@Entity(tableName = "taskUserAssignmentAssoc")
data class TaskUserAssignmentAssoc(
    @Expose
    @PrimaryKey var key: String = UUID.randomUUID().toString(),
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

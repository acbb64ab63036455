/*
 * Room entity stored in a table named after the class, since no tableName is given. Every field is
 * a mutable var marked for Gson serialization, and the row carries checklistMetaExecKey and
 * taskKey references as plain strings.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room can store the LocalTime and LocalDateTime fields only through type converters registered on
 * the database. Unlike TaskLocation, key gets no generated value, so callers set it themselves.
 */
@Entity
data class TaskMetaExec(
    @Expose
    @PrimaryKey var key: String = "",

    @Expose
    var name: String,

    @Expose
    var checklistMetaExecKey: String?,

    @Expose
    var assignee: String? = "",

    @Expose
    var category: String? = null,

    @Expose
    var taskLocation: String? = null,

    @Expose
    var timeLimit:  String? = null,

    @Expose
    var timeLimitType: String?,

    @Expose
    var startTime: LocalTime?,

    @Expose
    var endTime: LocalTime?,

    @Expose
    var complexity: String? = null,

    @Expose
    var isEnabled: Boolean? = null,

    @Expose
    var severity: String? = null,

    @Expose
    var score: Int = 0,

    @Expose
    var areStepsCheckable: Boolean?,

    @Expose
    var htmlDescription: String? = null,

    @Expose
    var displayOrder: Int = 0,

    @Expose
    var taskKey: String,

    @Expose
    var isRequired: Boolean? = null,

    @Expose
    var metaDate: LocalDateTime? = null,
) : SyncEntity()

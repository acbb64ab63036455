/*
 * Room result row that embeds a Task's columns and adds its execution metadata, each read from the
 * named result column; actualStartTime and actualEndTime land in startTime and endTime.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.ColumnInfo
import androidx.room.Embedded

import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec

import org.threeten.bp.LocalTime

class FlattenedTask {
    @Embedded
    lateinit var task: Task
    @ColumnInfo(name = "severity")
    var severity: String? = null
    @ColumnInfo(name = "complexity")
    var complexity: String? = null
    @ColumnInfo(name = "timelimit")
    var timeLimit: String? = null
    @ColumnInfo(name = "actualStartTime")
    var startTime: LocalTime? = null
    @ColumnInfo(name = "actualEndTime")
    var endTime: LocalTime? = null
    @ColumnInfo(name = "location")
    var location: String? = null
    @ColumnInfo(name = "category")
    var category: String? = null

    /**
     * Equal only to a TaskMetaExec whose six shared fields match; location and the embedded task
     * are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if(other is TaskMetaExec) {
            return other.severity == severity
                && other.complexity == complexity
                && other.timeLimit == timeLimit
                && other.startTime == startTime
                && other.endTime == endTime
                && other.category == category
        }
        // Any other object, null included, gives false.
        return false
    }
}

/*
 * Room row for a named time limit with a description, a type string and optional start and end
 * times.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Fields are immutable; name, desc and timeLimitType have no defaults, so callers must pass them.
 */
@Entity(tableName = "timeLimits")
data class TimeLimit(

        @Expose
        @PrimaryKey val key: String = UUID.randomUUID().toString(),
        @Expose
        val name: String,
        @Expose
        val desc: String,
        @Expose
        val timeLimitType: String,
        @Expose
        val startTime: LocalTime? = null,
        @Expose
        val endTime: LocalTime? = null): SyncEntity(){

}

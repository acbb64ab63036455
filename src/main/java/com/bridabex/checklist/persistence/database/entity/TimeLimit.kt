package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalTime

/**
 * Unlike the assignment classes, name, desc and timeLimitType have no defaults and must always be
 * given; both times may be null.
 */
data class TimeLimit(

        @Expose
        val key: String = UUID.randomUUID().toString(),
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

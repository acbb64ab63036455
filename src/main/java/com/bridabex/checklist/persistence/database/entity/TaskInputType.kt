/*
 * Stores a kind of task input, with a description, in Room's taskInputTypes table.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * desc is a val, so unlike the other fields it cannot be reassigned after construction.
 */
@Entity(tableName = "taskInputTypes")
data class TaskInputType(

    @Expose
    @PrimaryKey var key: String = UUID.randomUUID().toString(),

    @Expose
    var inputType: String?,

    @Expose
    val desc: String?

) : SyncEntity()

/*
 * Query row that embeds all TaskTag columns plus a tagValue column, which is null when its value
 * is NULL.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.ColumnInfo
import androidx.room.Embedded

import com.bridabex.checklist.persistence.database.entity.TaskTag

class FlattenedTaskTag {
    @Embedded
    lateinit var taskTag: TaskTag
    @ColumnInfo(name = "tagValue")
    var tagValue: String? = null
}

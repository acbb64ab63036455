/*
 * Query row that embeds all ChecklistTag columns plus a tag column, which is null when its value
 * is NULL.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.ColumnInfo
import androidx.room.Embedded

import com.bridabex.checklist.persistence.database.entity.ChecklistTag

class FlattenedChecklistTag {
    @Embedded
    lateinit var checklistTag: ChecklistTag
    @ColumnInfo(name = "tag")
    var tag: String? = null
}

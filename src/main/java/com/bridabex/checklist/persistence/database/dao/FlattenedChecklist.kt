/*
 * Room result row: a Checklist's columns embedded flat, plus a nullable category column matched by
 * name.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.ColumnInfo
import androidx.room.Embedded

import com.bridabex.checklist.persistence.database.entity.Checklist

class FlattenedChecklist {
    @Embedded
    lateinit var checklist: Checklist
    @ColumnInfo(name = "category")
    var category: String? = null
}

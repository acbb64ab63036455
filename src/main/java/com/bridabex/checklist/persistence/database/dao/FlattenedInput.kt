/*
 * Room result row: embedded TaskInput columns plus an inputType column named after the field.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Embedded

import com.bridabex.checklist.persistence.database.entity.TaskInput

class FlattenedInput {
    @Embedded
    lateinit var input: TaskInput
    lateinit var inputType: String
}

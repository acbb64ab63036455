/*
 * Read-only contract for a named, categorized checklist of persistence-entity tasks.
 */
package com.bridabex.checklist.businesslogic.interfaces

import com.bridabex.checklist.persistence.database.entity.Task

interface ICheckList {
    val name: String
    val category: String
    val taskList: List<Task>
}

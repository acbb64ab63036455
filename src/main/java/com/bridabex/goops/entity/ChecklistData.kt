/*
 * One checklist entry: a fixed description, an editable name, an optional time and a completion
 * flag that defaults to false.
 */
package com.bridabex.goops.entity

import java.util.Date

data class ChecklistData(val description: String,
                         var name: String,
                         var time: Date? = null,
                         var isComplete: Boolean = false)

/*
 * Mutable checklist model keeping tasks in a string-keyed map and, separately, in a list sorted on
 * each read.
 */
package com.bridabex.checklist.businesslogic.model

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

open class CheckList {
    var name = ""
    var category = ""
    var recurrence = ""
    var defaultAssignee: User? = null
    var timeConstraint = ""
    var enabled:Boolean? = null


    constructor() {}

    /**
     * Sets only the map; taskList is not filled from it.
     */
    constructor( name: String, tasks: HashMap<String, Task>, category: String) {
        this.name = name
        this.tasks = tasks
        this.category = category
    }

    var tasks = HashMap<String, Task>()

    // Sorted in place on every read
    var taskList = ArrayList<Task>()
        get() {
            // Needs Task to be Comparable; reorders the stored list itself, so all holders see the
            // new order.
            Collections.sort(field)
            return field
        }

    companion object {
        const val DEFAULT_DATE_FORMAT = "MM-yyyy"
    }
}

/*
 * Predicate that accepts a TaskReport whose input key equals the given key, for use with
 * collection filters.
 */
package com.bridabex.goops.checklist

import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

class TaskInputKeyMatcher(private val childTaskInputKey : String) : (TaskReport) -> Boolean {

    /**
     * Compares with ==, so a report with a null key never matches.
     */
    override fun invoke(it : TaskReport) =  it.taskInputMetaExec.taskInputKey == childTaskInputKey
}

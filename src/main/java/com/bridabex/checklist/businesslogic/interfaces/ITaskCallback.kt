/*
 * Listener for task lifecycle events: assignment to a user, start, and end.
 */
package com.bridabex.checklist.businesslogic.interfaces

import com.bridabex.checklist.businesslogic.model.Task

interface ITaskCallback {

    fun onTaskAssigned(task: Task, user: IUser)
    fun onTaskStarted(task: Task)
    fun onTaskEnded(task: Task)
}

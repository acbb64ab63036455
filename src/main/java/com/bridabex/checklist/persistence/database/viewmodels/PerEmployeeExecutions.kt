/*
 * Pairs one task execution with its possibly null task reports and its user entity.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import com.bridabex.checklist.persistence.database.entity.TaskExecution

class PerEmployeeExecutions(
    val execution: TaskExecution,
    val taskInputs: List<TaskReport>?,
    val userName: UserEntity
)

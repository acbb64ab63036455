/*
 * When invoked, regenerates tasks for the repository's selected date, read at call time rather
 * than at construction.
 */
package com.bridabex.checklist.persistence.database

internal class GenerateTasksAfterCheckFailure(
    private val repository: SingleRepository,
    private val firedUponTaskCompletion: Boolean
) : () -> Unit {
    override fun invoke() {
        repository.generateTasksFor(repository.selectedDate, firedUponTaskCompletion)
    }
}

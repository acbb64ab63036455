/*
 * Describes one task inside a checklist and a workflow, and refers to its difficulty, severity,
 * area and type through option keys.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

/**
 * displayOrder defaults to 0, and isRequired is the only mutable property declared here, so it can
 * change after the task is built.
 */
class NomeTask(
        @Expose
        val key: String,
        @Expose
        val name: String?,
        @Expose
        val isEnabled: Boolean?,
        @Expose
        val checklistKey: String,
        @Expose
        val workflowKey: String,
        @Expose
        val displayOrder: Int = 0,
        @Expose
        val difficultyLevelOptionKey: String,
        @Expose
        val severityLevelOptionKey: String,
        @Expose
        val areaOptionKey: String,
        @Expose
        val taskTypeOptionKey: String,
        @Expose
        val areStepsCheckable: Boolean,
        @Expose
        var isRequired: Boolean
) : NomeSyncEntity()

/*
 * Describes one step of a workflow, found by workflowKey and ordered by displayOrder, with a
 * duration in minutes and an optional title and description.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeWorkFlowStep(
        @Expose
        val key: String,
        @Expose
        val title: String?,
        @Expose
        val description: String?,
        @Expose
        val workflowKey: String,
        @Expose
        val displayOrder: Int,
        @Expose
        val durationInMinutes: Int
): NomeSyncEntity()

/*
 * Describes one selectable choice for an evidence input, ordered by displayOrder (default 0), with
 * an optional color and an optional child input referenced by key.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeTaskEvidenceInputChoice(
        @Expose
        val key: String,
        @Expose
        val displayOrder: Int = 0,
        @Expose
        val taskEvidenceInputKey: String,
        @Expose
        val choice: String?,
        @Expose
        val color: String?,
        @Expose
        val childTaskEvidenceInputKey: String?
) : NomeSyncEntity()

/*
 * Describes one evidence input on a task: its label, input type key, required flag, display order
 * (default 0), and optional style, uom and type strings.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeTaskEvidenceInput(
        @Expose
        val key: String,
        @Expose
        val displayOrder: Int = 0,
        @Expose
        val label: String,
        @Expose
        val inputTypeKey: String,
        @Expose
        val taskKey: String,
        @Expose
        val isRequired: Boolean,
        @Expose
        val style: String?,
        @Expose
        val uom: String?,
        @Expose
        val type: String?
) : NomeSyncEntity()

/*
 * Describes one checklist record for Gson, pointing to its type by option key and inheriting
 * timestamps and sync flags.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeChecklist(
        @Expose
        val key: String,
        @Expose
        val name: String,
        @Expose
        val isEnabled: Boolean? = true,
        @Expose
        val checklistTypeOptionKey: String,
        @Expose
        val checklistCategory: Int?

): NomeSyncEntity()

/*
 * Describes one named checklist option with an optional description and a type string, plus
 * inherited sync fields.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class NomeChecklistOption (
    @Expose
    val key: String,
    @Expose
    val name: String,
    @Expose
    val description: String?,
    @Expose
    val checklistOptionType: String
): NomeSyncEntity()

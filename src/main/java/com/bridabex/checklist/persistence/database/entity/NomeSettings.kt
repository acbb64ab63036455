/*
 * Holds one named setting with a mutable value; it does not extend NomeSyncEntity, so it has no
 * timestamps or sync state.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

data class NomeSettings(
        @Expose
        val key: String = "",
        @Expose
        val name: String,
        @Expose
        var value: String
)

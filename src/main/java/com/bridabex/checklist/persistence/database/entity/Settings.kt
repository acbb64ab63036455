package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

/**
 * When no key is passed it defaults to "". Only value is mutable here.
 */
data class Settings(
    @Expose val key: String = "",
    @Expose val name: String,
    @Expose var value: String
) : SyncEntity()

package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

/**
 * Holds both sessionDayKey and sessionKey, so a record can reach its session without loading the
 * SessionDay.
 */
data class SessionDayMetaExec(
    @Expose var key: String,
    @Expose val sessionDayKey: String,
    @Expose val sessionKey: String,
    @Expose val day: Int,
    @Expose val isEnabled: Boolean?
) : SyncEntity()

package com.bridabex.goops.sync

/*
 * Updating the database sync status
 */
suspend fun updatingDatabaseValues(data: PostSyncData) {
    // The two numbers are passed straight to updateDatabaseSyncStatus, whose meaning is defined
    // there.
    data.updateDatabaseSyncStatus(
        data.context,
        0,
        2
    )
}

/*
 * Passes all four arguments straight to createMetaExec; whether and when callback runs is decided
 * there.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle

suspend fun createMetaThenCallback (activity: Context, storeId: String, daoBundle: ChecklistDaoBundle, callback: () -> Unit)
{
    createMetaExec(activity, storeId, daoBundle, callback)
}

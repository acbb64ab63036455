/*
 * Saves the response etag to shared preferences, using an empty string when it is null, and then
 * sets the email-sent flag to true.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context

import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences

internal class SaveEtagAction(private val context: Context, private val etagResponse: String?) : Function0<Unit> {
    override fun invoke() {
        ChecklistSharedPreferences.getInstance(context).checklistSyncForeignKeyEtag = etagResponse ?: ""
        ChecklistSharedPreferences.getInstance(context).checklistSyncForeignKeyEmailSent = true
    }
}

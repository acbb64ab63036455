/*
 * Clears local data when invoked: every table of the checklist database is emptied, then all ETags
 * kept in the checklist shared preferences are reset.
 */
package com.bridabex.goops.utilities

import android.content.Context
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences

internal class ClearForStoreChangeAction(private val context: Context): () -> Unit {
    override fun invoke() {
        val db = ChecklistDatabase.getAppDatabase(context)
        db.clearAllTables()
        ChecklistSharedPreferences.getInstance(context).resetAllETags()
    }
}

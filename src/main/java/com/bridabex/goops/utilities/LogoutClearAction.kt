/*
 * A no-argument function object that clears every checklist database table and then the checklist
 * shared preferences. Both are looked up from the given context.
 */
package com.bridabex.goops.utilities

import android.content.Context

import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences

class LogoutClearAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        ChecklistDatabase.getAppDatabase(context).clearAllTables()
        ChecklistSharedPreferences.getInstance(context).clearAll()
    }
}

package com.bridabex.goops.utilities.sharedprefs

import android.content.Context
import android.content.SharedPreferences

import com.bridabex.goops.utilities.SingletonHolder

/**
 * Wraps one private preferences file; reach it through the companion singleton so all callers
 * share one instance.
 */
class PersistentSharedPreferences(context: Context) {

    // Use getSharedPreferences method to get a handle on the file it creates.
    // MODE_PRIVATE restricts access to this app.
    private var sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "OpsPersistantSharedPreferences",
        Context.MODE_PRIVATE
    )

    /**
     * Generic type-specific save function that expects a key with a string value.
     */
    fun saveString(key: String, value: String) {
        // SharedPreferences.Editor is used to write key/value pairs to a SharedPreferences object.
        val prefsEditor = sharedPreferences.edit()

        // A null value cannot be stored through this method, since value is non-null.
        prefsEditor.putString(key, value)

        // Write modifications back asynchronously.
        prefsEditor.apply()
    }

    /**
     * Generic type-specific get function that expects a key and a default value.
     * Returns an empty string when nothing is stored and the default is null.
     */
    fun getString(key: String, defaultString: String?): String {
        // The caller's default is returned when the key is missing; an empty string is returned
        // only when both are absent.
        return sharedPreferences.getString(key, defaultString) ?: ""
    }

    /**
     * Holds the shared instance built from a Context; the key below names the stored app instance
     * id.
     */
    companion object: SingletonHolder<PersistentSharedPreferences, Context>(::PersistentSharedPreferences) {
        val PREFS_APP_INSTANCE_ID = "PREFS_APP_INSTANCE_ID"
    }
}

/*
 * Backs the app-update library's string preferences with TerminalSharedPreferences. Each call
 * fetches the instance for the context passed in, so no instance is held between calls.
 */
package com.bridabex.goops.appupdate.integration

import android.content.Context
import com.bridabex.appupdate.integration.SharedPrefsProvider
import com.bridabex.goops.utilities.TerminalSharedPreferences

class AppUpdateSharedPrefsProvider : SharedPrefsProvider {
    override fun storeStringSharedPrefs(context: Context, key: String, value: String) {
        TerminalSharedPreferences
            .getInstance(context)
            .saveString(key, value)
    }

    /**
     * The caller's default is passed through unchanged to getString.
     */
    override fun getStringSharedPrefs(context: Context, key: String, default: String): String {
        return TerminalSharedPreferences.getInstance(context)
            .getString(key, default)
    }

}

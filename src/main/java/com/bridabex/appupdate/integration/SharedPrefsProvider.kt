package com.bridabex.appupdate.integration

import android.content.Context

/**
 * Where the update library keeps the stored update record.
 */
interface SharedPrefsProvider {
    fun storeStringSharedPrefs(context: Context, key: String, value: String)
    fun getStringSharedPrefs(context: Context, key: String, default: String): String
}

/*
 * Wraps one private preferences file named "TerminalSharedPreferences" with typed save and read
 * helpers, and holds the key names other code uses with it. Plain saves go through apply. clearAll
 * and the two server environment setters write with commit, so those changes are on disk when the
 * call returns. The server environment is kept as Gson JSON and parsed again on every read. The
 * companion builds instances through SingletonHolder and also exposes most of its key constants as
 * getter functions.
 */
package com.bridabex.goops.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication

class TerminalSharedPreferences(context: Context?) {

    // Without a context (a detached fragment) the application's preferences file is the same one.
    private var sharedPreferences: SharedPreferences = (context ?: SubWayApplication.getAppContext())
        .getSharedPreferences("TerminalSharedPreferences", Context.MODE_PRIVATE)

    /**
     * Each save uses apply, so later reads in this process see the value at once, while the disk
     * write happens in the background.
     */
    fun saveString(key: String, value: String) {
        val prefsEditor = sharedPreferences.edit()
        prefsEditor.putString(key, value)
        prefsEditor.apply()
    }

    fun saveInt(key: String, value: Int) {
        val prefsEditor = sharedPreferences.edit()
        prefsEditor.putInt(key, value)
        prefsEditor.apply()
    }

    fun saveFloat(key: String, value: Float) {
        val prefsEditor = sharedPreferences.edit()
        prefsEditor.putFloat(key, value)
        prefsEditor.apply()
    }

    fun saveBoolean(key: String, value: Boolean) {
        val prefsEditor = sharedPreferences.edit()
        prefsEditor.putBoolean(key, value)
        prefsEditor.apply()
    }

    /**
     * Never returns null: an absent key with a null default, or a stored null, comes back as an
     * empty string.
     */
    fun getString(key: String, defaultValue: String? = ""): String {
        return sharedPreferences.getString(key, defaultValue) ?: ""
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return sharedPreferences.getFloat(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    /**
     * Removes every key except APPROVED_LICENSE_AGREEMENT, so a license acceptance survives; each
     * removal is a separate synchronous commit.
     */
    fun clearAll() {
        val allKeys = sharedPreferences.all
        if (allKeys.containsKey("APPROVED_LICENSE_AGREEMENT")) {
            allKeys.remove("APPROVED_LICENSE_AGREEMENT")
        }
        for ((key) in allKeys) {
            sharedPreferences.edit().remove(key).commit()
        }
    }

    /**
     * Reads as an empty string until something has been saved.
     */
    var lastBrandAccountCodeFieldData: String
        get() {
            return getString(LAST_SIGNED_IN_BRAND_ACCOUNT_DATA, "")
        }
        set(data) {
            saveString(
                LAST_SIGNED_IN_BRAND_ACCOUNT_DATA,
                data)
        }

    /**
     * Accepts a nullable value and stores null as an empty string. The JVM name keeps it apart
     * from the property setter, which has the same signature there.
     */
    @JvmName("setLastBrandAccountCodeFieldDataOf")
    fun setLastBrandAccountCodeFieldData(data: String?) { lastBrandAccountCodeFieldData = data ?: "" }

    /**
     * Reads 0 when nothing has been stored.
     */
    var serverEnvironmentImplementationVersion: Int
        get() { return sharedPreferences.getInt("PREFS_SERVER_ENVIRONMENT_IMPLEMENTATION_VERSION", 0) }
        @SuppressLint("ApplySharedPref")
        set(value) { sharedPreferences.edit().putInt("PREFS_SERVER_ENVIRONMENT_IMPLEMENTATION_VERSION", value).commit() }

    var serverEnvironment: Environment?
        get() {
            // A missing or blank entry, or JSON that Gson cannot parse into Environment, reads as
            // null instead of throwing.
            return try {
                val serverEnvironmentString = sharedPreferences.getString("PREFS_SERVER_ENVIRONMENT", "")
                if (serverEnvironmentString.isNullOrBlank()) null
                else Gson().fromJson(serverEnvironmentString, Environment::class.java)

            } catch (e: Exception) {
                null
            }
        }
        /**
         * Setting null stores the JSON text "null", which the getter turns back into null.
         */
        @SuppressLint("ApplySharedPref")
        set(value) { sharedPreferences.edit().putString("PREFS_SERVER_ENVIRONMENT", Gson().toJson(value)).commit() }

    /**
     * In the BohaOps flavor this is always "DISABLE", whatever is stored; otherwise it is the
     * stored choice, or "UNSET" if there is none.
     */
    fun getFingerPrintLoginSetting(): String {
        return if (Flavor.isBohaOps()) {
            "DISABLE"
        } else {
            getString(BIOMETRIC_AUTHENTICATION_USER_SETTING, "UNSET")
        }
    }

    /**
     * Only sets PREFS_APP_PRIMARY_LANG_SELECTED to true; it removes no keys.
     */
    fun clearLocationDeviceSettings() {
        saveBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
    }

    /** Forgets the printer station chosen in the printer discovery dialog. */
    fun resetPrinterStationValues() {
        // Drops five station keys in one apply and leaves PREFS_PRINTER_STATION_CONNECT_WITH_IP as
        // it was.
        sharedPreferences.edit().remove(PREFS_PRINTER_STATION_ID).remove(PREFS_PRINTER_STATION_IP_ADDRESS)
            .remove(PREFS_PRINTER_STATION_NAME).remove(PREFS_PRINTER_STATION_PRID_LEFT).remove(PREFS_PRINTER_STATION_PRID_RIGHT).apply()
    }

    /**
     * The companion passes the constructor reference to SingletonHolder as its factory.
     */
    companion object : SingletonHolder<TerminalSharedPreferences, Context>(::TerminalSharedPreferences) {

        /**
         * The stored key text need not match the constant's name; for example,
         * PREFS_DEV_CONSUME_ADVANCED_CHECKLIST is stored as "DEV_CONSUME_ADVANCED_CHECKLIST".
         */
        const val PREFS_TO_LOGOUT_APP =    "PREFS_TO_LOGOUT_APP"
        const val PREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP =
            "PREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP"
        /**
         * Private, so only lastBrandAccountCodeFieldData reads and writes this key.
         */
        private const val LAST_SIGNED_IN_BRAND_ACCOUNT_DATA = "LAST_SIGNED_IN_BRAND_ACCOUNT_DATA"

        const val PREFS_DEV_CONSUME_ADVANCED_CHECKLIST = "DEV_CONSUME_ADVANCED_CHECKLIST"
        const val PREFS_DEV_CHECKLIST_TIME_SENSITIVE = "PREFS_DEV_CHECKLIST_TIME_SENSITIVE"
        const val PREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL =
            "PREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL"

        const val SIGN_IN_LAST_SIGNED_TYPE = "LAST_SIGNED_TYPE"
        const val SIGN_IN_TYPE_USER_ID = "SIGN_IN_TYPE_USER_ID"
        const val SIGN_IN_TYPE_ACCESS_CODE = "SIGN_IN_TYPE_ACCESS_CODE"

        const val LAST_USED_LOGIN_IV_DATA = "LAST_USED_LOGIN_IV_DATA"
        const val LAST_USED_LOGIN_ENCRYPTED_DATA = "LAST_USED_LOGIN_ENCRYPTED_DATA"

        // The server setting of the flavors without the portal: PREFS_SERVER holds one of the
        // three names below or a custom base URL (read back by Environment's migration).
        const val PREFS_SERVER = "PREFS_SERVER"
        const val PREFS_PRODUCTION_SERVER = "PREFS_PRODUCTION_SERVER"
        const val PREFS_STAGING_SERVER = "PREFS_STAGING_SERVER"
        const val PREFS_DEVELOPMENT_SERVER = "PREFS_DEVELOPMENT_SERVER"

        const val PREFS_PRINTER_STATION_ID = "PREFS_PRINTER_STATION_ID"
        const val PREFS_PRINTER_STATION_IP_ADDRESS = "PREFS_PRINTER_STATION_IP_ADDRESS"
        const val PREFS_PRINTER_STATION_NAME = "PREFS_PRINTER_STATION_NAME"
        const val PREFS_PRINTER_STATION_PRID_LEFT = "PREFS_PRINTER_STATION_PRID_LEFT"
        const val PREFS_PRINTER_STATION_PRID_RIGHT = "PREFS_PRINTER_STATION_PRID_RIGHT"
        const val PREFS_PRINTER_STATION_CONNECT_WITH_IP = "PREFS_PRINTER_STATION_CONNECT_WITH_IP"

        const val BIOMETRIC_AUTHENTICATION_USER_SETTING =
            "BIOMETRIC_AUTHENTICATION_USER_SETTING"

        /**
         * Each getter below returns its constant unchanged. Together they cover every public key
         * above except the server and printer keys.
         */
        fun getPREFS_TO_LOGOUT_APP(): String {
            return PREFS_TO_LOGOUT_APP
        }

        fun getPREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP(): String {
            return PREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP
        }

        fun getPREFS_DEV_CONSUME_ADVANCED_CHECKLIST(): String {
            return PREFS_DEV_CONSUME_ADVANCED_CHECKLIST
        }

        fun getPREFS_DEV_CHECKLIST_TIME_SENSITIVE(): String {
            return PREFS_DEV_CHECKLIST_TIME_SENSITIVE
        }

        fun getPREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL(): String {
            return PREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL
        }

        fun getSIGN_IN_LAST_SIGNED_TYPE(): String {
            return SIGN_IN_LAST_SIGNED_TYPE
        }

        fun getSIGN_IN_TYPE_USER_ID(): String {
            return SIGN_IN_TYPE_USER_ID
        }

        fun getSIGN_IN_TYPE_ACCESS_CODE(): String {
            return SIGN_IN_TYPE_ACCESS_CODE
        }

        fun getLAST_USED_LOGIN_IV_DATA(): String {
            return LAST_USED_LOGIN_IV_DATA
        }

        fun getLAST_USED_LOGIN_ENCRYPTED_DATA(): String {
            return LAST_USED_LOGIN_ENCRYPTED_DATA
        }

        fun getBIOMETRIC_AUTHENTICATION_USER_SETTING(): String {
            return BIOMETRIC_AUTHENTICATION_USER_SETTING
        }
    }
}

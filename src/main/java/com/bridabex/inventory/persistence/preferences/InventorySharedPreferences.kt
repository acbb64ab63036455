/*
 * Keeps sync date strings for inventory data in one private SharedPreferences file, through a
 * single instance per process built from the first context passed in. Each key is a string
 * resource value followed by a suffix holding the current main location's store number, so each
 * store keeps its own values in the same file. Every write calls commit, so it finishes on the
 * calling thread before returning. Reads give null when the current store has no value for a key.
 */
package com.bridabex.inventory.persistence.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.R

@SuppressLint("ApplySharedPref")
class InventorySharedPreferences private constructor(private val context: Context) {

    private var preferences: SharedPreferences =
        context.getSharedPreferences(INVENTORY_PREFS_KEY, Context.MODE_PRIVATE)

    // Sync keys are scoped to the current main location's store number
    private val storeNumberSuffix: String
        get() {
            // If the module, session provider, config or store number is null, the suffix becomes
            // "_null", so all such cases share one set of keys; store number 42 gives "_42".
            val storeNumber = InventoryModule.getInstance()
                ?.sessionProvider
                ?.getMainLocationConfig()
                ?.storeNumber ?: "null"
            return "_$storeNumber"
        }

    companion object {

        val INVENTORY_PREFS_KEY = "com.bridabex.inventory_preferences"

        private var _instance: InventorySharedPreferences? = null

        /**
         * Synchronized so that concurrent first calls create only one instance; after that the
         * appContext argument is ignored and the first context is kept.
         */
        @Synchronized
        fun getInstance(appContext: Context): InventorySharedPreferences {
            if (_instance == null) {
                _instance = InventorySharedPreferences(appContext)
            }
            return _instance ?: InventorySharedPreferences(appContext)
        }
    }


    /**
     * Passing null removes the key, as SharedPreferences.Editor.putString treats null like remove.
     */
    fun setTemplatesLastSyncDate(value: String?) {
        preferences.edit()
            .putString(
                context.getString(R.string.prefs_inventory_templates_last_sync_date) + storeNumberSuffix, value
            )
            .commit()
    }

    var inventoriesFromSyncDate: String?
        get() = preferences.getString(
                context.getString(R.string.prefs_inventories_from_sync_date) + storeNumberSuffix, null
            )
        set(value) {
            preferences.edit()
                .putString(
                    context.getString(R.string.prefs_inventories_from_sync_date) + storeNumberSuffix, value
                )
                .commit()
        }

    var inventoriesLastSyncDate: String?
        get() = preferences.getString(
                context.getString(R.string.prefs_inventories_last_sync_date) + storeNumberSuffix, null
            )
        set(value) {
            preferences.edit()
                .putString(
                    context.getString(R.string.prefs_inventories_last_sync_date) + storeNumberSuffix, value
                )
                .commit()
        }

    var printReportsFromSyncDate: String?
        get() = preferences.getString(
                context.getString(R.string.prefs_print_reports_from_sync_date) + storeNumberSuffix, null
            )
        set(value) {
            preferences.edit()
                .putString(
                    context.getString(R.string.prefs_print_reports_from_sync_date) + storeNumberSuffix, value
                )
                .commit()
        }

    var printReportsToSyncDate: String?
        get() = preferences.getString(
                context.getString(R.string.prefs_print_reports_to_sync_date) + storeNumberSuffix, null
            )
        set(value) {
            preferences.edit()
                .putString(
                    context.getString(R.string.prefs_print_reports_to_sync_date) + storeNumberSuffix, value
                )
                .commit()
        }

    /**
     * Removes every key in the file, including those saved under other store numbers, while
     * clearPrintReportSyncData removes only the current store's keys.
     */
    fun clearAllData() {
        preferences.edit().clear().commit()
    }

    /**
     * Both print-report keys for the current store go in one edit and one commit, so they are
     * removed together.
     */
    fun clearPrintReportSyncData() {
        preferences.edit()
            .remove(context.getString(R.string.prefs_print_reports_from_sync_date) + storeNumberSuffix)
            .remove(context.getString(R.string.prefs_print_reports_to_sync_date) + storeNumberSuffix)
            .commit()
    }
}

/*
 * Stores each store's licensing configuration as a JSON string keyed by store key, and offers
 * static helpers that read and write it. Reads look up the row for the current store number, parse
 * it with Gson into LicensingModuleConfiguration and answer licensing questions. Writes come
 * either from a JSON array of stores or from a configuration object received from an API; the API
 * path also caches the lite-version flag in shared preferences. A parse failure or a missing
 * current store yields null instead of an error.
 */
package com.bridabex.goops.database.entity.sync

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import org.json.JSONArray
import org.json.JSONException

@Entity
data class LicensingInfo(
        @PrimaryKey
        @ColumnInfo(name = "storeKey")
        var storeKey: String,

        @ColumnInfo(name = "jsonConfiguration")
        var jsonConfiguration: String? = null

) {
    companion object {

        // The stored lite-version flag wins; otherwise fall back to the store's license
        val prepOnlyLicense: Boolean
            get() {
                // A null preference defers to the stored license, and a missing row or
                // configuration counts as false.
                val context = SubWayApplication.getAppContext()
                return AppSharedPreferences.getInstance(context).isLiteVersion()
                        ?: (getLicenses(context)?.prepOnlyLicense == true)
            }

        /**
         * The JVM name is changed because the property getter already uses the name
         * getPrepOnlyLicense.
         */
        @JvmName("prepOnlyLicenseOf")
        fun getPrepOnlyLicense(): Boolean = prepOnlyLicense

        fun hasBridaBexModels(): Boolean {
            val context = SubWayApplication.getAppContext()
            val currentStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
            val licensingInfo = if (currentStoreNumber != null) {
                AppDatabase.getAppDatabase(context)
                        .licensingInfoDao()
                        .get(currentStoreNumber)
            } else {
                null
            }
            val configuration = getLicensingConfiguration(licensingInfo?.jsonConfiguration)
            // This is true only when prepping is enabled and not flagged as coming soon. For
            // example, enabled=true with comingSoon unset gives true, while comingSoon=true gives
            // false.
            return configuration?.prepping?.enabled == true
                    && configuration.prepping?.comingSoon != true
        }

        fun getLicenses(context: Context): LicensingModuleConfiguration? {
            val currentStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
            val licensingInfo = if (currentStoreNumber != null) {
                AppDatabase.getAppDatabase(context)
                        .licensingInfoDao()
                        .get(currentStoreNumber)
            } else {
                null
            }
            return getLicensingConfiguration(licensingInfo?.jsonConfiguration)
        }

        /**
         * A null or malformed string yields null, because Gson returns null for null input and any
         * parse exception is caught here.
         */
        private fun getLicensingConfiguration(jsonConfiguration: String?): LicensingModuleConfiguration? = try {
            Gson().fromJson<LicensingModuleConfiguration>(jsonConfiguration, object : TypeToken<LicensingModuleConfiguration>() {}.type)
        } catch (ex: Exception) {
            null
        }

        private fun convertLicensingToJson(licensingModuleConfiguration: LicensingModuleConfiguration?): String =
                Gson().toJson(licensingModuleConfiguration)

        fun storeLicensingInfo(storeArray: JSONArray?) {
            if (storeArray != null) {
                val length = storeArray.length()
                // Each store is inserted separately; a JSONException on one entry is printed and
                // the loop moves on to the next.
                for (i in 0 until length) {
                    try {
                        val store = storeArray.getJSONObject(i)
                        val storeKey = store.optString("key")
                        val jsonConfiguration = store.optJSONObject("licensingInfo")
                        val licensingInfo = LicensingInfo(storeKey, jsonConfiguration.toString())
                        val context = SubWayApplication.getAppContext()
                        AppDatabase.getAppDatabase(context)
                                .licensingInfoDao()
                                .insert(licensingInfo)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        fun storeLicenseInfoFromApi(
                context: Context?,
                licensingModuleConfiguration: LicensingModuleConfiguration?
        ) {
            val currentStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
            // Without a current store number nothing is written, not even the lite-version flag.
            if (currentStoreNumber != null) {
                val licensingInfo = LicensingInfo(
                        currentStoreNumber,
                        convertLicensingToJson(licensingModuleConfiguration)
                )
                // The insert and the preference update run off the calling thread, so this call
                // returns before either finishes. The flag is written only after the insert, and
                // only when a context was passed.
                Utilities.doInBackground {
                    val appContext = SubWayApplication.getAppContext()
                    AppDatabase.getAppDatabase(appContext)
                            .licensingInfoDao()
                            .insert(licensingInfo)
                    context?.run {
                        AppSharedPreferences.getInstance(this).setIsLiteVersion(licensingModuleConfiguration?.prepOnlyLicense)
                    }
                }
            }
        }
    }
}

/*
 * Stores typed settings as text rows in the settings repository, one row per store. Each setter
 * turns its value into a string and passes it to setString, which builds a SettingsEntity and
 * saves it. Each getter reads the row back through getString and parses it. The repository is
 * fetched once, when the companion initialises. getBoolArray looks its key up as given, with no
 * store number appended.
 */
package com.bridabex.goops.utilities

import com.bridabex.goops.database.entity.sync.SettingsEntity
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.repository.SettingsRepository
import com.bridabex.goops.subventory.SubWayApplication
import java.util.Date

class SyncedUserDefaults {

    companion object {
        private val repo: SettingsRepository = SubWayApplication.injectSettingsRepository()

        /**
         * Both dates default to the moment of the call, and the entity keeps them as epoch
         * milliseconds.
         */
        fun setString(key: String, value: String?, createdDate: Date = Date(), updatedDate: Date = Date()) {
            val storeNumber = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext())

            val setting = SettingsEntity()
            // The row key is the name followed by the store number, so "tempUnit" in store "1234"
            // becomes "tempUnit1234", while name keeps the bare key.
            setting.key = key + storeNumber
            setting.storeNumber = storeNumber ?: ""
            setting.syncStatus = Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
            setting.name = key
            setting.value = value
            setting.createdDateLong = createdDate.time
            setting.updatedDateLong = updatedDate.time

            repo.saveSetting(setting)
        }

        fun getString(key: String): String? {
            val storeNumber = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext())
            // Without a current store number nothing is looked up, and the result is null.
            if (storeNumber != null) {
                val setting = repo.fetchSettingByKey(key + storeNumber)

                return setting?.value
            }

            return null
        }

        /**
         * A null value writes nothing, so any earlier row stays as it was; setDouble and
         * setBoolean behave the same way.
         */
        fun setInt(key: String, value: Int?) {
            if (value != null) {
                setString(key, value.toString())
            }
        }

        fun getInt(key: String): Int? {
            // A missing row gives null, and stored text that is not a whole number throws
            // NumberFormatException.
            return getString(key)?.toInt()
        }

        fun setDouble(key: String, value: Double?) {
            if (value != null) {
                setString(key, value.toString())
            }
        }

        fun getDouble(key: String): Double? {
            return getString(key)?.toDouble()
        }

        fun setBoolean(key: String, value: Boolean?) {
            if (value != null) {
                setString(key, value.toString())
            }
        }

        fun getBoolean(key: String): Boolean? {
            val value = getString(key)

            // Reads both "1"/"0" and the "true"/"false" text that setBoolean writes; any other
            // text gives false, and a missing row gives null.
            return if (value == "1" || value == "0")
                value.toInt() == 1
            else
                value?.toBoolean()
        }

        /**
         * Each comma-separated element is true only if it is exactly "1": "1,0,1" gives [true,
         * false, true], and an empty value gives [false].
         */
        fun getBoolArray(key: String): ArrayList<Boolean>? {
            val setting = repo.fetchSettingByKey(key)
            setting?.value?.let {
                val split = it.split(",")

                split?.let {
                    val boolArray = ArrayList<Boolean>()

                    split.forEach { boolArray.add(it == "1") }

                    return boolArray
                }
            }
            return null
        }
    }
}

/*
 * Supplies the inventory module with store settings for the main location and its sub-locations,
 * plus a flag that decides whether printing is blocked. When the app is connected to the portal,
 * store rows come from the local database for the current store number. These rows use the
 * device's default time zone and a deadline parsed from settings. Otherwise the main location is
 * built from local settings, the current store's time zone (UTC if missing) and a fixed 11:00
 * deadline, and there are no sub-locations. Every location is open all seven days, and only
 * sub-locations get a non-zero grace period.
 */
package com.bridabex.goops.inventory.integration

import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.utils.DateComponents
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class InventorySessionProvider : SessionProvider {

    /**
     * Returns the portal main-store row when one exists for the current store number; in any other
     * case, including portal mode with no matching row, it falls through to the settings-based
     * fallback.
     */
    override fun getMainLocationConfig(): StoreConfig {
        val mainStoreResult : StoreConfig?
        if (Flavor.isConnectedToPortal()) {
            // A null result here is not an error; it routes to the fallback below.
            val nomeStore = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeStoreDao().getMainStore(SubWayApplication.getCurrentStoreNumber())
            if (nomeStore != null) {
                // The row's opsStoreNumber becomes storeNumber and the row's own storeNumber
                // becomes locationNumber; missing row fields become empty strings, and the main
                // location has no grace period.
                mainStoreResult = StoreConfig(
                    tenantId = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key!!,
                    storeNumber = nomeStore.opsStoreNumber ?: "",
                    locationNumber = nomeStore.storeNumber ?: "",
                    locationName = nomeStore.name ?: "",
                    timeZone = TimeZone.getDefault(),
                    openDaysOfWeek = DayOfWeek.allDaysSet(),
                    inventoryDeadlineTime = getDeadline(),
                    gracePeriodMinutes = 0
                )
                return mainStoreResult
            }
        }
        // Fallback when no portal main store is available: build the config from local settings
        mainStoreResult = StoreConfig(
            tenantId = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key!!,
            storeNumber = SubWayApplication.getCurrentStoreNumber(),
            locationNumber = NomeSettingsManager.getSettingValue("storeNumber") ?: "",
            locationName = NomeSettingsManager.getSettingValue("storeName") ?: "",
            timeZone = TimeZone.getTimeZone(StoreManagerGoOps.currentStore(SubWayApplication.getAppContext())?.timeZone ?: "UTC"),
            openDaysOfWeek = DayOfWeek.allDaysSet(),
            inventoryDeadlineTime = DateComponents().apply {
                // The fallback deadline is always 11:00 and does not read the reportDeadlineTime
                // setting that getDeadline uses.
                hourOfDay = 11
                minute = 0
            },
            gracePeriodMinutes = 0
        )
        return mainStoreResult
    }

    /**
     * Outside portal mode, or when the database has no sub-location rows, this returns an empty
     * list.
     */
    override fun getSubLocationsConfig(): List<StoreConfig> {
        val result = mutableListOf<StoreConfig>()
        if (Flavor.isConnectedToPortal()) {
            val subLocations = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeStoreDao().getSubLocations(SubWayApplication.getCurrentStoreNumber())
            for (subLocation in subLocations) {
                // Each row maps its fields the same way as the portal main store, but takes its
                // grace period from the sub-location settings.
                result.add(
                    StoreConfig(
                        tenantId = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key!!,
                        storeNumber = subLocation.opsStoreNumber ?: "",
                        locationNumber = subLocation.storeNumber ?: "",
                        locationName = subLocation.name ?: "",
                        timeZone = TimeZone.getDefault(),
                        openDaysOfWeek = DayOfWeek.allDaysSet(),
                        inventoryDeadlineTime = getDeadline(),
                        gracePeriodMinutes = getGracePeriod()
                    )
                )
            }
        }
        return result
    }

    /**
     * Reads the stored preference on every call, so a change takes effect on the next query.
     */
    override fun shouldBlockPrinting(): Boolean {
        return UserDefaultManager.printBlockingEnabled
    }

    /**
     * Missing setting falls back to 11:00; a present but unparsable string makes parse throw
     * ParseException rather than reach the Date() fallback. Only hour and minute are kept, e.g.
     * "14:30:45.0000000" gives 14:30.
     */
    private fun getDeadline(): DateComponents {
        val deadlineTimeString = NomeSettingsManager.getSettingValue("reportDeadlineTime") ?: "11:00:00.0000000"
        val timeInputFormatter = SimpleDateFormat("HH:mm:ss.SSSSSSS", Locale.US)
        val parsedDate = timeInputFormatter.parse(deadlineTimeString) ?: Date()
        // Calendar and formatter both use the default time zone, so the hour read back matches the
        // hour in the string.
        val calendar = Calendar.getInstance()
        calendar.time = parsedDate
        return DateComponents().apply {
            hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
        }
    }

    // Grace period in minutes; unknown units yield 0
    private fun getGracePeriod(): Int {
        // A missing value gives 0, while a non-numeric value makes toInt throw
        // NumberFormatException.
        val gracePeriodValue = (NomeSettingsManager.getSettingValue("subLocationGracePeriod"))?.toInt() ?: 0
        val gracePeriodUOM = NomeSettingsManager.getSettingValue("subLocationGracePeriodUoM") ?: "Minutes"
        // Matching is case-sensitive: value "2" with "Hours" gives 120, with "Minutes" gives 2,
        // and with "hours" gives 0.
        return when (gracePeriodUOM) {
            "Hours" -> {
                gracePeriodValue * 60
            }
            "Minutes" -> {
                gracePeriodValue
            }
            else -> {
                0
            }
        }
    }
}

/*
 * Chooses week start and end day numbers from the current tenant; for temperature logs it can also
 * use the portal setting or the stored configuration.
 */
package com.bridabex.goops.utilities

import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication

object TenantUtils {

    /**
     * The JVM name keeps this getter from clashing with getWeekStartDay().
     */
    val weekStartDay: Int
        @JvmName("weekStartDayProperty") get() = getWeekStartDay()

    /**
     * Always one less than getWeekStartDay for the same tenant: 3 against 4, and 2 against 3.
     */
    fun getWeekEndingDay(): Int {
        return if (TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext()).isSubway()) {
            3
        } else {
            2
        }
    }

    fun getWeekStartDay(): Int {
        return if (TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext()).isSubway()) {
            4
        } else {
            3
        }
    }

    fun getTempLogWeekStartDay(): Int {
        // The value stays 3 only off the portal, for a tenant that is not Subway and has no
        // configured start date.
        var weekStartDay = 3

        // On the portal, a HACCPReportStartDay value n from "1" to "6" becomes n + 1, "7" wraps to
        // 1, and a missing, empty or unknown value gives 2.
        if (Flavor.isConnectedToPortal()) {
            if (!NomeSettingsManager.getSettingValue("HACCPReportStartDay").isNullOrEmpty()) {
                weekStartDay = when (NomeSettingsManager.getSettingValue("HACCPReportStartDay")) {
                    "1" -> 2
                    "2" -> 3
                    "3" -> 4
                    "4" -> 5
                    "5" -> 6
                    "6" -> 7
                    "7" -> 1
                    else -> 2
                }
            } else {
                weekStartDay = 2
            }
        } else {
            if (TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext()).isSubway()) {
                weekStartDay = 4
            } else {
                // Any configured start date, "Monday" or otherwise, maps to 2
                if (ConfigurationManager.getStoredConfiguration(SubWayApplication.getAppContext()).appSettings?.tempLogWeekStartDate != null) {
                    weekStartDay = 2
                }

            }

        }


        return weekStartDay
    }


    fun getTempLogWeekEndingDay(): Int {
        // Gives the day before the start, wrapping at 1: start 2 gives 7 % 7 + 1 = 1, and start 1
        // gives 6 + 1 = 7.
        return (getTempLogWeekStartDay() + 5) % 7 + 1
    }
}

/*
 * Serializable settings for one store location: identifiers, time zone, open weekdays, inventory
 * deadline and a reassignable grace period.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.utils.DateComponents
import java.io.Serializable
import java.util.TimeZone

data class StoreConfig(
    val tenantId: String,
    val storeNumber: String,
    val locationNumber: String,
    val locationName: String,
    val timeZone: TimeZone,
    val openDaysOfWeek: Set<DayOfWeek>,
    val inventoryDeadlineTime: DateComponents,
    var gracePeriodMinutes: Int,
) : Serializable {
    /**
     * Leaves out tenantId and the scheduling fields, so log lines show only the store and location
     * identifiers.
     */
    val logDescription: String
        get() = "StoreConfig(storeNumber=$storeNumber, locationNumber=$locationNumber, locationName=$locationName)"
}

/*
 * Holds a batch of delivery orders together with loose config objects, which
 * getOrderNotificationURL searches for one string value.
 */
package com.bridabex.goops.entity.delivery

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeliveryOrdersModel(
        @Expose
        @SerializedName("orders")
        val orders: ArrayList<DeliveryOrderModel>,
        @Expose
        @SerializedName("posConfigValues")
        val posConfigValues: ArrayList<JsonObject>
) {
    /**
     * Returns the value from the first config object that has the key, so later duplicates are
     * ignored. For example, [{"a":1},{"orderNotificationURL":"u"}] gives "u", and with no such
     * object the result is null.
     */
    fun getOrderNotificationURL(): String? {
        val values = posConfigValues.firstOrNull {
            it.has("orderNotificationURL")
        }

        return values?.get("orderNotificationURL")?.asString
    }
}

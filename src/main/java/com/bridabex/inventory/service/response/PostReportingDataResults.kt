/*
 * Gson-mapped results of a reporting upload, with one GenericInternalResults per reporting
 * category, each holding only an errorCode. The fields are private and Gson fills them by
 * reflection; only the daily production result is exposed through a getter.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName

class PostReportingDataResults {

    @SerializedName("itemReporting")
    private var itemReporting: GenericInternalResults? = null

    @SerializedName("mediaReporting")
    private var mediaReporting: GenericInternalResults? = null

    @SerializedName("dailyProductionReporting")
    private var dailyProductionReporting: GenericInternalResults? = null

    @SerializedName("disregardedUsers")
    private var disregardedUsers: GenericInternalResults? = null

    @SerializedName("configPresetReporting")
    private var configPresetReporting: GenericInternalResults? = null

    /**
     * Returns null when the reply has no dailyProductionReporting object.
     */
    fun getDailyProductionReporting() = dailyProductionReporting

    companion object {

        open class GenericInternalResults {
            /**
             * Because the class has a no-argument constructor, this initializer runs, and the
             * value stays 0 when the JSON omits errorCode.
             */
            @SerializedName("errorCode")
            var errorCode: Int = 0

        }
    }
}

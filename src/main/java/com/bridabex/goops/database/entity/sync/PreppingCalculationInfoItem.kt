package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Per-item weekly counts, keyed by "k", with a breakdown by day.
 */
class PreppingCalculationInfoItem {

    /**
     * Defaults to an empty string, so an entry without "k" has a blank key rather than null.
     */
    @Expose
    @SerializedName("k")
    var key = ""

    /* Count of deliveries */
    @Expose
    @SerializedName("d")
    var deliveryCount = 0

    /* Inventory count for the current week */
    @Expose
    @SerializedName("i1")
    var currentWeekInventoryCount = 0

    /* Inventory count for the previous week */
    @Expose
    @SerializedName("i2")
    var previousWeekInventoryCount = 0

    /* Count of transfers received */
    @Expose
    @SerializedName("tI")
    var transferInCount = 0

    /* Count of transfers sent out */
    @Expose
    @SerializedName("tO")
    var transferOutCount = 0

    /* Count of waste */
    @Expose
    @SerializedName("w1")
    var wasteCount = 0

    /* Count of withdrawals */
    @Expose
    @SerializedName("w2")
    var withdrawalsCount = 0

    /* Total count of item usage during the week */
    @Expose
    @SerializedName("wP")
    var weeklyItemUsageCount = 0

    /**
     * Starts empty, so a missing "dA" yields no days rather than null.
     */
    @Expose
    @SerializedName("dA")
    var dailyArray: MutableList<PreppingCalculationInfoDay> = arrayListOf()
}

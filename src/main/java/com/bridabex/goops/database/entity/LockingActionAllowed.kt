package com.bridabex.goops.database.entity

import com.google.gson.annotations.SerializedName

/**
 * Specifies what can be done to a locked setting.
 */
enum class LockingActionAllowed(val flag: Int) {
    /**
     * Gson reads and writes these constants as the numeric strings "0" to "3", not as their names.
     */
    @SerializedName("0")
    TimeDecrease(0),
    @SerializedName("1")
    TimeIncrease(1),
    @SerializedName("2")
    None(2),
    /**
     * Value 3 is the only constant that permits changes in both directions.
     */
    @SerializedName("3")
    TimeIncreaseAndDecrease(3);

    /**
     * True iff the time is allowed to be increased.
     */
    val allowTimeIncrease: Boolean
        get() = this == TimeIncrease || this == TimeIncreaseAndDecrease

    /**
     * True iff the time is allowed to be decreased.
     */
    val allowTimeDecrease: Boolean
        get() = this == TimeDecrease || this == TimeIncreaseAndDecrease
}

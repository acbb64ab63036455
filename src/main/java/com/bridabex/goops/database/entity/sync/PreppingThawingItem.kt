/*
 * Holds one prepping or thawing line item as a Room row that also arrives from sync JSON through
 * Gson names and moves between Android components as a Parcelable. The time and date strings from
 * sync are marked @Ignore, so they are not stored. The matching Long properties return the
 * converted string while one is set and fall back to their stored field otherwise. The parcel
 * constructor and writeToParcel must keep the same order, and the helpers at the end read the Long
 * getters to judge printed, completed and counted state.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.convertToLongForSync
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class PreppingThawingItem() : BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String

    var scheduleKey: String? = null
    var inventoryKey: String? = null
    var containersValue: Double? = null

    /**
     * -1 is the default, and isPrinted treats it as printed, as it does any value above 0.
     */
    var printedValue: Int? = -1
    var reprintedValue: Int? = 0
    var numberOfPrintedLabels: Int? = 0
    @SerializedName("completedTime")
    @Ignore var completedTimeString: String? = null
    /**
     * Because the getter prefers completedTimeString, assigning this property has no visible
     * effect while that string is non-empty.
     */
    var completedTimeLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(completedTimeString)) {
                completedTimeString?.convertToLongForSync()
            } else {
                field
            }
        }

    @SerializedName("isAdded")
    var isAdded: Boolean? = null
    @SerializedName("activeDate")
    var activeDate: String? = ""

    var unscheduledPreppingKey: String? = null
    @SerializedName("countedDate")
    @Ignore var countedDateString: String? = null
    /**
     * Follows the same rule as completedTimeLong: a non-empty countedDateString wins over the
     * stored value.
     */
    var countedDateLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(countedDateString)) {
                countedDateString?.convertToLongForSync()
            } else {
                field
            }
        }
    var countValue: Double? = 0.0
    /**
     * -1.0 marks no user entry, and getActualNumberOfPrintedLabels then uses containersValue
     * instead.
     */
    var userContainersValue: Double? = -1.0
    var userContainersPercentage: Double? = null

    @SerializedName("userKey")
    var userKey: String? = null
    @SerializedName("countingUser")
    var countingUser: String? = null

    @SerializedName("cambroSize")
    var cambroSize: String? = null
    @SerializedName("actualTotalLoose")
    var actualTotalLoose: String? = null
    @SerializedName("actualTotalCase")
    var actualTotalCase: String? = null
    @SerializedName("configKey")
    var configKey: String? = null

    /**
     * Read order must match writeToParcel exactly. reprintedValue, isAdded, activeDate,
     * userContainersPercentage and the base fields other than none are not
     * parcelled, so they come back at their defaults.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        scheduleKey = parcel.readString()
        inventoryKey = parcel.readString()
        containersValue = parcel.readValue(Double::class.java.classLoader) as? Double
        printedValue = parcel.readValue(Int::class.java.classLoader) as? Int
        numberOfPrintedLabels = parcel.readValue(Int::class.java.classLoader) as? Int
        completedTimeString = parcel.readString()
        unscheduledPreppingKey = parcel.readString()
        countedDateString = parcel.readString()
        countValue = parcel.readValue(Double::class.java.classLoader) as? Double
        userContainersValue = parcel.readValue(Double::class.java.classLoader) as? Double
        userKey = parcel.readString()
        countingUser = parcel.readString()
        cambroSize = parcel.readString()
        actualTotalLoose = parcel.readString()
        actualTotalCase = parcel.readString()
        configKey = parcel.readString()
        completedTimeLong = parcel.readValue(Long::class.java.classLoader) as? Long
        countedDateLong = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(scheduleKey)
        parcel.writeString(inventoryKey)
        parcel.writeValue(containersValue)
        parcel.writeValue(printedValue)
        parcel.writeValue(numberOfPrintedLabels)
        parcel.writeString(completedTimeString)
        parcel.writeString(unscheduledPreppingKey)
        parcel.writeString(countedDateString)
        parcel.writeValue(countValue)
        parcel.writeValue(userContainersValue)
        parcel.writeString(userKey)
        parcel.writeString(countingUser)
        parcel.writeString(cambroSize)
        parcel.writeString(actualTotalLoose)
        parcel.writeString(actualTotalCase)
        parcel.writeString(configKey)
        // Goes through the getter, so the value written is the converted string when one is set,
        // not the raw backing field.
        parcel.writeValue(completedTimeLong)
        parcel.writeValue(countedDateLong)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreppingThawingItem> {
        override fun createFromParcel(parcel: Parcel): PreppingThawingItem {
            return PreppingThawingItem(parcel)
        }

        override fun newArray(size: Int): Array<PreppingThawingItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The label count is containers minus the counted amount, truncated toward zero. With
     * userContainersValue at -1.0, containersValue 5.0, countValue 2.0 and a completed time, the
     * result is 3. With userContainersValue 4.5 and countValue 1.0, 3.5 truncates to 3. No
     * completed time, a null or non-positive container figure, or a difference of 0 or less gives
     * 0, and a null countValue counts as 0.0.
     */
    fun getActualNumberOfPrintedLabels(): Int {
        // Only exactly -1.0 falls back, so a null userContainersValue yields null containers and
        // therefore 0.
        val containers = if(userContainersValue != -1.0) {
            userContainersValue
        } else {
            containersValue
        }
        return if(completedTimeLong == null ||
            containers == null ||
            containers <= 0 ||
            (containers - (countValue ?: 0.0)) <= 0
        ) {
            0
        } else {
            (containers - (countValue ?: 0.0)).toInt()
        }
    }

    fun isPrinted(): Boolean {
        // Null or 0 means not printed, while -1 and positive counts mean printed.
        return printedValue != null && (printedValue == -1 || printedValue!! > 0)
    }

    fun isCompleted(): Boolean {
        return isCompletedFromPrintingOrPrepping()
    }

    /**
     * Completion depends only on whether a completed time resolves, from either the string or the
     * stored Long.
     */
    fun isCompletedFromPrintingOrPrepping(): Boolean {
        return completedTimeLong != null
    }

    fun isCounted(): Boolean {
        // A count needs both a resolved date and a countValue above zero; a null countValue is
        // treated as 0.0 and fails.
        return countedDateLong != null && (countValue ?: 0.0) > 0
    }
}

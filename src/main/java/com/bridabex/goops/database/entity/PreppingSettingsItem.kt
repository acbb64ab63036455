/*
 * Holds one prep schedule entry and passes it between Android components as a Parcelable.
 * createdDefaultItem builds a new entry for today. setTime stores a 12-hour time string and,
 * through getTimeOrderAndSetDate, derives both a minutes-since-midnight order and a millisecond
 * timestamp. getJsonDataForDay flattens the entry into a map for one day. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.bridabex.goops.utilities.usDefault
import java.util.Calendar
import java.util.Locale

class PreppingSettingsItem() : Parcelable {
    var liteVersion: Boolean? = null
    var name: String? = null
    var scheduleId: String? = null
    var activity: String? = null
    var time: String? = null
    /**
     * Epoch milliseconds set by getTimeOrderAndSetDate; clearing the time leaves this value
     * unchanged.
     */
    var timeAsDate: Long? = 0
    /**
     * Minutes since midnight derived from time, or 0 once the time is cleared.
     */
    var order: Int? = 0
    /**
     * getJsonDataForDay checks a day against this list; createdDefaultItem seeds it with a
     * Calendar.DAY_OF_WEEK value.
     */
    var days: ArrayList<Int>? = ArrayList()
    var productKeys: ArrayList<String> = ArrayList()
    /**
     * The outer key is matched against the day passed to getJsonDataForDay, the inner key is a
     * product key, and the value is its manual count.
     */
    var manualPredictionData: HashMap<Int, HashMap<String, Int>>? =
        HashMap() //this is a hash map array, where day[products]

    /**
     * Reads in the same order writeToParcel writes, from name through liteVersion; reordering
     * either side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        scheduleId = parcel.readString()
        activity = parcel.readString()
        time = parcel.readString()
        timeAsDate = parcel.readValue(Long::class.java.classLoader) as? Long
        order = parcel.readValue(Int::class.java.classLoader) as? Int
        days = parcel.readValue(Int::class.java.classLoader) as? ArrayList<Int>
        // A missing list becomes empty, so productKeys stays non-null after unparcelling.
        productKeys = parcel.createStringArrayList() ?: ArrayList()
        manualPredictionData = parcel.readValue(HashMap::class.java.classLoader) as? HashMap<Int, HashMap<String, Int>>
        liteVersion = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Ignores this instance's fields and returns a new item with a fresh random scheduleId, no
     * products and one day, the current day of week.
     */
    fun createdDefaultItem(name: String?): PreppingSettingsItem {
        val settingsItem = PreppingSettingsItem()
        settingsItem.name = name
        settingsItem.activity = "Prepping"
        settingsItem.scheduleId = java.util.UUID.randomUUID().toString()
        settingsItem.productKeys = arrayListOf()
        settingsItem.days = arrayListOf()
        settingsItem.days?.add(
            java.util.Calendar.getInstance(usDefault(Locale.getDefault()))
                .get(Calendar.DAY_OF_WEEK)
        )
        return settingsItem
    }

    /**
     * Changes the argument rather than this instance. A non-empty time fills order and timeAsDate.
     * Null or "" clears time and sets order to 0.
     */
    fun setTime(
        timeInput: String?, preppingSettingsItem: PreppingSettingsItem
    ): PreppingSettingsItem {
        if (!TextUtils.isEmpty(timeInput)) {
            preppingSettingsItem.time = timeInput
            preppingSettingsItem.getTimeOrderAndSetDate(preppingSettingsItem)
        } else {
            preppingSettingsItem.time = null
            preppingSettingsItem.order = 0
        }
        return preppingSettingsItem
    }

    /**
     * The value left in order is the minutes since midnight of the input. For "3:45 PM", order
     * ends as 945.
     */
    private fun getTimeOrderAndSetDate(preppingSettingsItem: PreppingSettingsItem): PreppingSettingsItem {
        // Expects input like "3:45 PM": the text before the first space is split on ':', and toInt
        // throws if the hour or minute is not numeric.
        var order = 0
        val gregorianCalendar =
            java.util.Calendar.getInstance(usDefault(Locale.getDefault()))
        var hour = 0
        //remove am and pm
        val prepTime = preppingSettingsItem.time?.split(" ")?.get(0)
        val prepTimeArray = prepTime?.split(":")
        // Any "pm" in the string, in any case, counts as PM.
        val ispm = preppingSettingsItem.time?.toLowerCase()?.contains("pm") ?: false
        val hoursToConvert: String? = prepTimeArray?.get(0)


        // Adds 12 hours for PM except at hour 12, because "12:30 PM" gets its 12 hours from the
        // multiply below instead, giving 750.
        if (hoursToConvert != "12") {
            if (ispm) {
                order += 720
            }
        }

        // Chooses the 24-hour value for the calendar: 12 PM gives 12 and 12 AM gives 0.
        if (hoursToConvert == "12" && ispm) {
            hour = 12
        } else if (hoursToConvert == "12" && !ispm) {
            hour = 0
        } else if (hoursToConvert != null) {
            // Any PM hour other than 12 gets 12 added, so "3:45 PM" gives hour 15.
            hour = hoursToConvert.toInt() + if (ispm) 12 else 0
        }



        // Twelve AM counts as 0 hours, so "12:30 AM" gives order 30, while "12:30 PM" keeps 12.
        val hoursToTransposeToMinutes = if (!ispm && hoursToConvert == "12") {
            "0"
        } else {
            hoursToConvert
        }

        order += hoursToTransposeToMinutes?.toInt()?.times(60) ?: 0

        // The minutes are the text after the first colon of the part before the space.
        val minutesFromParam = prepTime?.split(":")?.get(1) ?: "0"
        // The date and seconds stay at the current time.
        gregorianCalendar.set(java.util.Calendar.HOUR_OF_DAY, hour)

        order += minutesFromParam.toInt()
        preppingSettingsItem.order = order

        gregorianCalendar.set(java.util.Calendar.MINUTE, minutesFromParam.toInt())

        // The timestamp is today at the parsed hour and minute, keeping the current seconds and
        // milliseconds.
        preppingSettingsItem.timeAsDate = gregorianCalendar.timeInMillis
        return preppingSettingsItem
    }

    /**
     * Returns an empty map when day is not in days. Otherwise every product key maps to 1, and
     * manualProducts holds only keys with a stored count for that day.
     */
    fun getJsonDataForDay(
        day: Int,
        preppingSettingsItem: PreppingSettingsItem
    ): HashMap<String, Any?> {
        val prep = HashMap<String, Any?>()
        if (preppingSettingsItem.days?.contains(day) == true) {
            prep["activity"] = preppingSettingsItem.activity
            prep["status"] = "START"
            prep["id"] = -1
            prep["dateString"] = day.toString()
            prep["date"] = day.toString()
            // Counts the product keys, not the quantities in them.
            prep["quantity"] = preppingSettingsItem.productKeys.size
            prep["type"] = preppingSettingsItem.name
            prep["time"] = preppingSettingsItem.time

            val products = HashMap<String, Int>()
            val manualProducts = HashMap<String, Int?>()

            if (preppingSettingsItem.productKeys.isNotEmpty()) {
                for (key in preppingSettingsItem.productKeys) {
                    products[key] = 1
                    val manualProduct = preppingSettingsItem.manualPredictionData?.get(day)?.get(key)
                    if (manualProduct != null) {
                        manualProducts[key] =
                            preppingSettingsItem.manualPredictionData?.get(day)?.get(key)
                    }
                }
            }


            prep["products"] = products
            prep["manualProducts"] = manualProducts
            // Reads liteVersion from the receiver, not from the preppingSettingsItem argument that
            // supplies the other values.
            prep["liteVersion"] = liteVersion
        }

        return prep
    }

    /**
     * days and manualPredictionData go through writeValue, so the constructor must read them back
     * with readValue.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(scheduleId)
        dest.writeString(activity)
        dest.writeString(time)
        dest.writeValue(timeAsDate)
        dest.writeValue(order)
        dest.writeValue(days)
        dest.writeStringList(productKeys)
        dest.writeValue(manualPredictionData)
        dest.writeValue(liteVersion)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds it as the static creator field for this Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<PreppingSettingsItem> {
        override fun createFromParcel(parcel: Parcel): PreppingSettingsItem {
            return PreppingSettingsItem(parcel)
        }

        override fun newArray(size: Int): Array<PreppingSettingsItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Represents one schedule row that can be parcelled, Java-serialized and sorted. A parcel round
 * trip carries only id, date, time, activity, type, quantity, status, showDate and templateKey.
 * After unparcelling, products, productNames, uniqueId, epochDate, revisionKey, unscheduled and
 * manualProducts are back at their defaults. compareTo sorts by the time string in descending
 * order, with null times first.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable

class PreppingThawingScheduleModel() : Parcelable, Comparable<PreppingThawingScheduleModel>, java.io.Serializable {
    var id: Int = 0
    var date: String? = null
    var time: String? = null
    var activity: String? = null
    var type: String? = null
    var quantity: String? = null
    var status: String? = null
    var products: Map<String, Int>? = null
    var productNames: ArrayList<String>? = arrayListOf()
    var showDate: Boolean = true
    var uniqueId: String = ""
    var epochDate: Double? = 0.0
    var revisionKey: String? = null
    var unscheduled: Int? = null
    var templateKey: String? = null
    var manualProducts: Map<String, Int>? = null

    /**
     * Must read in the same order as writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        date = parcel.readString()
        time = parcel.readString()
        activity = parcel.readString()
        type = parcel.readString()
        quantity = parcel.readString()
        status = parcel.readString()
        // showDate travels as a single byte, where 1 means true.
        showDate = parcel.readByte() != 0.toByte()
        templateKey = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(date)
        parcel.writeString(time)
        parcel.writeString(activity)
        parcel.writeString(type)
        parcel.writeString(quantity)
        parcel.writeString(status)
        parcel.writeByte(if (showDate) 1 else 0)
        parcel.writeString(templateKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares time as plain strings, reversed, so "10:00" sorts before "09:00" and the order
     * follows characters, not clock value.
     */
    override fun compareTo(other: PreppingThawingScheduleModel): Int {
        // A null time sorts before any non-null time; two null times compare equal.
        if (time == null || other.time == null) {
            return if (time == other.time) 0 else if (time == null) -1 else 1
        }
        return other.time!!.compareTo(time!!)
    }

    /**
     * Leaves out templateKey and manualProducts.
     */
    override fun toString(): String {
        return "PreppingThawingScheduleModel(id=$id, date=$date, time=$time, activity=$activity, type=$type, quantity=$quantity, status=$status, products=$products, productNames=$productNames, showDate=$showDate, uniqueId='$uniqueId', epochDate=$epochDate, revisionKey=$revisionKey, unscheduled=$unscheduled)"
    }

    companion object CREATOR : Parcelable.Creator<PreppingThawingScheduleModel> {
        override fun createFromParcel(parcel: Parcel): PreppingThawingScheduleModel {
            return PreppingThawingScheduleModel(parcel)
        }

        override fun newArray(size: Int): Array<PreppingThawingScheduleModel?> {
            return arrayOfNulls(size)
        }
    }
}

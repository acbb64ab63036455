/*
 * Room entity keyed by order id that stores an order's store number, status, snooze expiry,
 * employee name and update time, and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in the same order. Null numbers are
 * written as sentinels: 0 for status and update time, and -1 for snooze expiry. On reading, only
 * the -1 snooze sentinel is turned back into null.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.bridabex.goops.utilities.convertToLongForSync
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class DeliveryOrderStatus() : Parcelable {

    @PrimaryKey @NonNull lateinit var orderId: String

    var storeNumber: String? = null

    var status: Int? = 6

    var snoozeExpiryDate: Long? = null

    var employeeName: String? = ""

    /**
     * Room does not store this field; it only feeds the updatedDateLong getter.
     */
    @Ignore var updatedDateString: String? = null

    // A non-empty date string takes precedence over the stored value
    var updatedDateLong: Long? = null
        get() = if (!TextUtils.isEmpty(updatedDateString)) {
            // If the string cannot be converted and the result is null, the getter returns 0
            // rather than the stored field.
            updatedDateString?.convertToLongForSync() ?: 0
        } else {
            field
        }

    constructor(parcel: Parcel) : this() {
        orderId = "${parcel.readString()}"
        storeNumber = parcel.readString()
        status = parcel.readInt()
        snoozeExpiryDate = parcel.readLong()
        if (snoozeExpiryDate != null && snoozeExpiryDate == -1L) {
            snoozeExpiryDate = null
        }
        employeeName = parcel.readString()
        // This sets the backing field; updatedDateString is null after unparceling, so the getter
        // returns this value.
        updatedDateLong = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(storeNumber)
        parcel.writeInt(status ?: 0)
        parcel.writeLong(snoozeExpiryDate ?: -1)
        parcel.writeString(employeeName)
        // This goes through the getter, so a non-empty updatedDateString is written in place of
        // the stored field.
        parcel.writeLong(updatedDateLong ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DeliveryOrder(orderId=$orderId, status=$status)"
    }

    companion object CREATOR : Parcelable.Creator<DeliveryOrderStatus> {
        override fun createFromParcel(parcel: Parcel): DeliveryOrderStatus {
            return DeliveryOrderStatus(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryOrderStatus?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Room entity for a delivery order that also travels in Android Parcels. The Parcel constructor
 * and writeToParcel form a pair: base class data goes first through super, then this class's
 * fields in one fixed order, with the nullable times encoded as -1.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class DeliveryOrder : BaseSyncModel {
    /**
     * Must be assigned before it is read or saved; lateinit access before that throws.
     */
    @PrimaryKey @NonNull lateinit var orderId: String
    var confirmationNumber: String? = null
    var pickupDeliveryTime: Long? = null
    var receivedTime: Long? = null
    var receivedTimeString: String? = null
    var shippingMethod: String? = null
    var customerFirstName: String? = null
    var customerLastName: String? = null
    var totalPrice: String? = null
    var orderNum: String? = null
    var htmlPath: String? = null
    var pdfPath: String? = null
    var providerName: String? = null
    var providerIcon: String? = null
    var orderNotificationURL: String? = null

    /**
     * Empty constructor for building an order field by field; Room cannot supply the Parcel that
     * the other one needs.
     */
    constructor() : super()

    /**
     * Field order must match writeToParcel one for one, base-class data first; a changed order or
     * count misreads every later value.
     */
    constructor(parcel: Parcel) : super(parcel) {
        orderId = parcel.readString().toString()
        confirmationNumber = parcel.readString()
        pickupDeliveryTime = parcel.readLong()
        // writeLong cannot hold null, so -1 stands for it: a null time is written as -1 and read
        // back as null, and a real -1 also comes back as null.
        if (pickupDeliveryTime == -1L)
            pickupDeliveryTime = null
        receivedTime = parcel.readLong()
        if (receivedTime == -1L)
            receivedTime = null
        receivedTimeString = parcel.readString()
        shippingMethod = parcel.readString()
        customerFirstName = parcel.readString()
        customerLastName = parcel.readString()
        totalPrice = parcel.readString()
        orderNum = parcel.readString()
        htmlPath = parcel.readString()
        pdfPath = parcel.readString()
        providerName = parcel.readString()
        providerIcon = parcel.readString()
        orderNotificationURL = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Base data is written first because the Parcel constructor reads it first through
        // super(parcel).
        super.writeToParcel(parcel, flags)
        parcel.writeString(orderId)
        parcel.writeString(confirmationNumber)
        parcel.writeLong(pickupDeliveryTime ?: -1)
        parcel.writeLong(receivedTime ?: -1)
        parcel.writeString(receivedTimeString)
        parcel.writeString(shippingMethod)
        parcel.writeString(customerFirstName)
        parcel.writeString(customerLastName)
        parcel.writeString(totalPrice)
        parcel.writeString(orderNum)
        parcel.writeString(htmlPath)
        parcel.writeString(pdfPath)
        parcel.writeString(providerName)
        parcel.writeString(providerIcon)
        parcel.writeString(orderNotificationURL)
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Customer first and last names are left out of this text.
     */
    override fun toString(): String {
        return "DeliveryOrder(orderId=$orderId, " +
                "confirmationNumber=$confirmationNumber, " +
                "pickupDeliveryTime=$pickupDeliveryTime, " +
                "receivedTime=$receivedTime, " +
                "receivedTimeString=$receivedTimeString, " +
                "shippingMethod=$shippingMethod, " +
                "totalPrice=$totalPrice, " +
                "orderNum=$orderNum, " +
                "htmlPath=$htmlPath, " +
                "pdfPath=$pdfPath, " +
                "providerName=$providerName, " +
                "providerIcon=$providerIcon, " +
                "orderNotificationURL=$orderNotificationURL)"
    }

    /**
     * The companion named CREATOR supplies the static field Parcelable requires to rebuild orders.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): DeliveryOrder {
            return DeliveryOrder(parcel)
        }

        /**
         * Array slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<DeliveryOrder?> {
            return arrayOfNulls(size)
        }
    }
}

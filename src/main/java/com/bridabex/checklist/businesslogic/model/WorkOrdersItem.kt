/*
 * Defines a work-order record that is filled from JSON through Gson's SerializedName keys and can
 * be passed between Android components as a Parcelable. Gson fills the primary-constructor fields
 * by key. The secondary constructor and writeToParcel form a matched pair: writeToParcel writes
 * every field in declaration order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the entry point that Android uses to rebuild an instance from a parcel. If a field is
 * added, removed or reordered, both the write list and the read list must change together, or
 * every later value is read from the wrong position.
 */
package com.bridabex.checklist.businesslogic.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * JSON keys that are absent keep these defaults: empty strings for city, stateCode, stateName and
 * zip, "NA" for internalTrackingNumber, -1 for workOrderId, and null or zero elsewhere. Because
 * this is a data class, equals and hashCode cover every field, including the mutable status.
 */
data class WorkOrdersItem(

    @field:SerializedName("isUrgent")
    val isUrgent: Boolean = false,

    @field:SerializedName("storeNumber")
    val storeNumber: String? = null,

    @field:SerializedName("serviceProviderName")
    val serviceProviderName: String? = null,

    @field:SerializedName("currency")
    val currency: String? = null,

    @field:SerializedName("canCancelWorkOrder")
    val canCancelWorkOrder: Boolean = false,

    @field:SerializedName("isAwaitingAction")
    val isAwaitingAction: Boolean? = null,

    @field:SerializedName("manufacturerName")
    val manufacturerName: String? = null,

    @field:SerializedName("statusName")
    val statusName: String? = null,

    @field:SerializedName("description")
    val description: String? = null,

    @field:SerializedName("source")
    val source: Int? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("rating")
    val rating: Int = 0,

    @field:SerializedName("address1")
    val address1: String? = null,

    @field:SerializedName("city")
    val city: String? = "",

    @field:SerializedName("stateCode")
    val stateCode: String? = "",

    @field:SerializedName("stateName")
    val stateName: String? = "",

    @field:SerializedName("phone")
    val phone: String? = null,

    @field:SerializedName("zip")
    val zip: String? = "",

    @field:SerializedName("country")
    val country: String? = null,

    @field:SerializedName("facilityName")
    val facilityName: String? = null,

    @field:SerializedName("lastActionTime")
    val lastActionTime: String? = null,

    @field:SerializedName("latitude")
    val latitude: Double? = null,

    @field:SerializedName("longitude")
    val longitude: Double? = null,

    @field:SerializedName("complaintTypeName")
    val complaintTypeName: String? = null,

    @field:SerializedName("storeEquipmentId")
    val storeEquipmentId: Int? = null,

    @field:SerializedName("warrantyExpirationDate")
    val warrantyExpirationDate: String? = null,

    @field:SerializedName("warrantyActiveDate")
    val warrantyActiveDate: String? = null,

    @field:SerializedName("satelliteNumber")
    val satelliteNumber: Int? = null,

    @field:SerializedName("contactNumber")
    val contactNumber: String? = null,

    @field:SerializedName("equipmentModelName")
    val equipmentModelName: String? = null,

    @field:SerializedName("scheduleFrom")
    val scheduleFrom: String? = null,

    @field:SerializedName("amount")
    val amount: Double = 0.0,

    @field:SerializedName("latestAdditionalQuote")
    val latestAdditionalQuote: Double = 0.0,

    @field:SerializedName("latestLaborCost")
    val latestLaborCost: Double = 0.0,

    @field:SerializedName("latestPartsCost")
    val latestPartsCost: Double = 0.0,

    @field:SerializedName("latestTravelCost")
    val latestTravelCost: Double = 0.0,

    @field:SerializedName("equipmentTypeName")
    val equipmentTypeName: String? = null,

    @field:SerializedName("serialNumber")
    val serialNumber: String? = null,

    @field:SerializedName("contactEmail")
    val contactEmail: String? = null,

    @field:SerializedName("additionalQuote")
    val additionalQuote: Double? = null,

    @field:SerializedName("contactName")
    val contactName: String? = null,

    @field:SerializedName("creationDate")
    val creationDate: String? = null,

    @field:SerializedName("leftFilter")
    val leftFilter: Int? = null,

    @field:SerializedName("storeId")
    val storeId: Int? = null,

    @field:SerializedName("complaintTypeId")
    val complaintTypeId: Int? = null,

    @field:SerializedName("equipmentTypeId")
    val equipmentTypeId: Int? = null,

    @field:SerializedName("modifiedDate")
    val modifiedDate: String? = null,

    @field:SerializedName("actionNote")
    val actionNote: String? = null,

    @field:SerializedName("workOrderId")
    val workOrderId: Int = -1,

    @field:SerializedName("actions")
    val actions: List<Int>? = null,

    @field:SerializedName("scheduleTo")
    val scheduleTo: String? = null,

    @field:SerializedName("internalTrackingNumber")
    val internalTrackingNumber: String? = "NA",

    @field:SerializedName("equipmentModelPath")
    val equipmentModelPath: String? = null,

    @field:SerializedName("status")
    var status: Int? = null

) : Parcelable {
    // Rebuilds an item by reading the parcel strictly in the order that writeToParcel wrote it,
    // one read per constructor parameter. Each read must match its write in kind: readInt for
    // writeInt, readString for writeString, readValue for writeValue. The non-null casts on
    // readValue, such as as Boolean and as Double, only succeed because the matching fields are
    // always written as non-null values. The actions argument is always a fresh ArrayList that
    // readList fills, so a parcel-built item never has a null actions list.
    constructor(parcel: Parcel) : this(
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double,
        parcel.readValue(Double::class.java.classLoader) as Double,
        parcel.readValue(Double::class.java.classLoader) as Double,
        parcel.readValue(Double::class.java.classLoader) as Double,
        parcel.readValue(Double::class.java.classLoader) as Double,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int,
        arrayListOf<Int>().apply { @Suppress("UNCHECKED_CAST") parcel.readList(this as MutableList<Any?>, Int::class.java.classLoader) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?
    )
    // Writes the fields in primary-constructor order and must stay in step with the Parcel
    // constructor. Nullable scalars go through writeValue, which stores a type tag so that null
    // can survive the round trip.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores the flag as an int, so true becomes 1 and false becomes 0. The constructor turns
        // it back into a Boolean with readInt() == 1.
        parcel.writeInt(if (isUrgent) 1 else 0)
        parcel.writeString(storeNumber)
        parcel.writeString(serviceProviderName)
        parcel.writeString(currency)
        // This field is non-null, but it still goes through writeValue, so the reader must use
        // readValue and cast the result to Boolean.
        parcel.writeValue(canCancelWorkOrder)
        // This field is nullable, so null must survive the trip. readValue returns null here and
        // the constructor casts the result to Boolean?.
        parcel.writeValue(isAwaitingAction)
        parcel.writeString(manufacturerName)
        parcel.writeString(statusName)
        parcel.writeString(description)
        parcel.writeValue(source)
        parcel.writeString(title)
        // rating is a plain Int and is written with writeInt. The constructor therefore reads it
        // with readInt and not readValue.
        parcel.writeInt(rating)
        parcel.writeString(address1)
        parcel.writeString(city)
        parcel.writeString(stateCode)
        parcel.writeString(stateName)
        parcel.writeString(phone)
        parcel.writeString(zip)
        parcel.writeString(country)
        parcel.writeString(facilityName)
        parcel.writeString(lastActionTime)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeString(complaintTypeName)
        parcel.writeValue(storeEquipmentId)
        parcel.writeString(warrantyExpirationDate)
        parcel.writeString(warrantyActiveDate)
        parcel.writeValue(satelliteNumber)
        parcel.writeString(contactNumber)
        parcel.writeString(equipmentModelName)
        parcel.writeString(scheduleFrom)
        // The five cost fields from amount to latestTravelCost are non-null Doubles written with
        // writeValue. Each one is read back with a cast to non-null Double, in this same sequence.
        parcel.writeValue(amount)
        parcel.writeValue(latestAdditionalQuote)
        parcel.writeValue(latestLaborCost)
        parcel.writeValue(latestPartsCost)
        parcel.writeValue(latestTravelCost)
        parcel.writeString(equipmentTypeName)
        parcel.writeString(serialNumber)
        parcel.writeString(contactEmail)
        // additionalQuote is nullable, unlike the latest* costs, so the reader casts it to Double?
        // to keep a null.
        parcel.writeValue(additionalQuote)
        parcel.writeString(contactName)
        parcel.writeString(creationDate)
        parcel.writeValue(leftFilter)
        parcel.writeValue(storeId)
        parcel.writeValue(complaintTypeId)
        parcel.writeValue(equipmentTypeId)
        parcel.writeString(modifiedDate)
        parcel.writeString(actionNote)
        // workOrderId is written with writeValue, so the constructor reads it with readValue and
        // casts it to non-null Int. A default of -1 travels like any other number.
        parcel.writeValue(workOrderId)
        // writeList stores the size and then each element. On the read side, readList appends
        // those elements into the empty ArrayList that the constructor supplies.
        parcel.writeList(actions)
        parcel.writeString(scheduleTo)
        parcel.writeString(internalTrackingNumber)
        parcel.writeString(equipmentModelPath)
        // status is the last value in the parcel and the only var field. It can change after
        // construction, and any change alters the item's equals and hashCode results.
        parcel.writeValue(status)
    }

    // Returns 0 because none of the fields carry file descriptors or other special objects that
    // Android must be told about.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field. Android looks up a static field with
         * exactly this name to rebuild Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WorkOrdersItem> = object : Parcelable.Creator<WorkOrdersItem> {
            // Hands the parcel to the secondary constructor, which does all of the reading.
            override fun createFromParcel(parcel: Parcel): WorkOrdersItem {
                return WorkOrdersItem(parcel)
            }

            // Android calls this to get an array of the requested size with every slot null, such
            // as size 3 giving [null, null, null]. The framework then fills the slots itself.
            override fun newArray(size: Int): Array<WorkOrdersItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds one work order as Gson reads it from JSON keys named in each @SerializedName, and lets
 * Android pass it between components as a Parcelable. Sending writes every property into a Parcel
 * in declaration order in writeToParcel. Receiving goes through CREATOR, which calls the secondary
 * constructor; that constructor reads the values back in the same order and passes them
 * positionally to the primary constructor. Every property appears once on both paths, so a field
 * added or moved must change in writeToParcel, in the Parcel constructor and in the declaration
 * order together.
 */
package com.bridabex.goops.helpers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor for this
 * class. The non-empty defaults are "" for city, stateCode, stateName and zip, "NA" for
 * internalTrackingNumber and -1 for workOrderId. They apply only when a constructor call leaves
 * the value out. A Parcel round trip passes every argument, so the values that were written come
 * back, including nulls. Among the properties, only status is a var and can change in place; the
 * rest need copy() to change.
 */
data class WorkOrdersItem(
    @SerializedName("isUrgent")
    val isUrgent: Boolean = false,
    @SerializedName("storeNumber")
    val storeNumber: String? = null,
    @SerializedName("serviceProviderName")
    val serviceProviderName: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("canCancelWorkOrder")
    val canCancelWorkOrder: Boolean = false,
    @SerializedName("isAwaitingAction")
    val isAwaitingAction: Boolean? = null,
    @SerializedName("manufacturerName")
    val manufacturerName: String? = null,
    @SerializedName("statusName")
    val statusName: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("source")
    val source: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("rating")
    val rating: Int = 0,
    @SerializedName("address1")
    val address1: String? = null,
    @SerializedName("city")
    val city: String? = "",
    @SerializedName("stateCode")
    val stateCode: String? = "",
    @SerializedName("stateName")
    val stateName: String? = "",
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("zip")
    val zip: String? = "",
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("facilityName")
    val facilityName: String? = null,
    @SerializedName("lastActionTime")
    val lastActionTime: String? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("complaintTypeName")
    val complaintTypeName: String? = null,
    @SerializedName("storeEquipmentId")
    val storeEquipmentId: Int? = null,
    @SerializedName("warrantyExpirationDate")
    val warrantyExpirationDate: String? = null,
    @SerializedName("warrantyActiveDate")
    val warrantyActiveDate: String? = null,
    @SerializedName("satelliteNumber")
    val satelliteNumber: Int? = null,
    @SerializedName("contactNumber")
    val contactNumber: String? = null,
    @SerializedName("equipmentModelName")
    val equipmentModelName: String? = null,
    @SerializedName("scheduleFrom")
    val scheduleFrom: String? = null,
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("latestAdditionalQuote")
    val latestAdditionalQuote: Double = 0.0,
    @SerializedName("latestLaborCost")
    val latestLaborCost: Double = 0.0,
    @SerializedName("latestPartsCost")
    val latestPartsCost: Double = 0.0,
    @SerializedName("latestTravelCost")
    val latestTravelCost: Double = 0.0,
    @SerializedName("equipmentTypeName")
    val equipmentTypeName: String? = null,
    @SerializedName("serialNumber")
    val serialNumber: String? = null,
    @SerializedName("contactEmail")
    val contactEmail: String? = null,
    @SerializedName("additionalQuote")
    val additionalQuote: Double? = null,
    @SerializedName("contactName")
    val contactName: String? = null,
    @SerializedName("creationDate")
    val creationDate: String? = null,
    @SerializedName("leftFilter")
    val leftFilter: Int? = null,
    @SerializedName("storeId")
    val storeId: Int? = null,
    @SerializedName("complaintTypeId")
    val complaintTypeId: Int? = null,
    @SerializedName("equipmentTypeId")
    val equipmentTypeId: Int? = null,
    @SerializedName("modifiedDate")
    val modifiedDate: String? = null,
    @SerializedName("actionNote")
    val actionNote: String? = null,
    @SerializedName("workOrderId")
    val workOrderId: Int = -1,
    @SerializedName("actions")
    val actions: List<Int>? = null,
    @SerializedName("scheduleTo")
    val scheduleTo: String? = null,
    @SerializedName("internalTrackingNumber")
    val internalTrackingNumber: String? = "NA",
    @SerializedName("equipmentModelPath")
    val equipmentModelPath: String? = null,
    @SerializedName("status")
    var status: Int? = null
) : Parcelable {
    // Read order must match writeToParcel
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Boolean::class.java.classLoader) as Boolean,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Double::class.java.classLoader) as Double,
        source.readValue(Double::class.java.classLoader) as Double,
        source.readValue(Double::class.java.classLoader) as Double,
        source.readValue(Double::class.java.classLoader) as Double,
        source.readValue(Double::class.java.classLoader) as Double,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int,
        ArrayList<Int>().apply { source.readList(this as MutableList<Any?>, Int::class.java.classLoader) },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?
    )

    // Returns 0 because no value written below is a file descriptor, so the Parcel needs no
    // special-content flag.
    override fun describeContents(): Int {
        return 0
    }

    // Write order is the wire format. The Parcel constructor reads in this exact order, and its
    // arguments map by position onto the primary constructor. If one write is swapped, dropped or
    // given a different kind, every later read is shifted. Those reads then take the wrong values
    // or fail on their casts.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The flag travels as a plain int. true writes 1 and false writes 0. The reader treats
            // only 1 as true, so any other int read back becomes false.
            this?.writeInt((if (isUrgent) 1 else 0))
            this?.writeString(storeNumber)
            this?.writeString(serviceProviderName)
            this?.writeString(currency)
            // A non-null Boolean is written through writeValue, which adds a type tag. The reader
            // casts the result to a non-null Boolean, and that cast holds because a value is
            // always written here. isAwaitingAction, on the next line, can be null and is read
            // back as Boolean?.
            this?.writeValue(canCancelWorkOrder)
            this?.writeValue(isAwaitingAction)
            this?.writeString(manufacturerName)
            this?.writeString(statusName)
            this?.writeString(description)
            // Here source is the Int? property, not a Parcel. Inside the Parcel constructor, the
            // same name refers to the Parcel instead. writeValue keeps a null here, so it is read
            // back as null and not turned into 0.
            this?.writeValue(source)
            this?.writeString(title)
            // rating is the only Int written with writeInt. The reader must use readInt for it,
            // not readValue, because writeInt adds no type tag.
            this?.writeInt(rating)
            this?.writeString(address1)
            this?.writeString(city)
            this?.writeString(stateCode)
            this?.writeString(stateName)
            this?.writeString(phone)
            this?.writeString(zip)
            this?.writeString(country)
            this?.writeString(facilityName)
            this?.writeString(lastActionTime)
            // Nullable coordinates go through writeValue so that a missing latitude or longitude
            // stays null and does not become 0.0.
            this?.writeValue(latitude)
            this?.writeValue(longitude)
            this?.writeString(complaintTypeName)
            this?.writeValue(storeEquipmentId)
            this?.writeString(warrantyExpirationDate)
            this?.writeString(warrantyActiveDate)
            this?.writeValue(satelliteNumber)
            this?.writeString(contactNumber)
            this?.writeString(equipmentModelName)
            this?.writeString(scheduleFrom)
            // These five cost values are non-null Doubles but are still written with writeValue.
            // The reader casts each one back to a non-null Double, so all five must keep using
            // writeValue together.
            this?.writeValue(amount)
            this?.writeValue(latestAdditionalQuote)
            this?.writeValue(latestLaborCost)
            this?.writeValue(latestPartsCost)
            this?.writeValue(latestTravelCost)
            this?.writeString(equipmentTypeName)
            this?.writeString(serialNumber)
            this?.writeString(contactEmail)
            this?.writeValue(additionalQuote)
            this?.writeString(contactName)
            this?.writeString(creationDate)
            this?.writeValue(leftFilter)
            this?.writeValue(storeId)
            this?.writeValue(complaintTypeId)
            this?.writeValue(equipmentTypeId)
            this?.writeString(modifiedDate)
            this?.writeString(actionNote)
            // workOrderId is written as a tagged value, even though it is a non-null Int. The
            // reader casts it back with as Int, so a plain writeInt here would not match that
            // read.
            this?.writeValue(workOrderId)
            // The reader always builds a new ArrayList and fills it with readList, so the rebuilt
            // item holds a non-null actions list. If actions was null when written, it comes back
            // as a list, not as null.
            this?.writeList(actions)
            this?.writeString(scheduleTo)
            this?.writeString(internalTrackingNumber)
            this?.writeString(equipmentModelPath)
            // status is written last, so it must also stay the last read in the Parcel constructor
            // and the last parameter of the primary constructor.
            this?.writeValue(status)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkOrdersItem> = object : Parcelable.Creator<WorkOrdersItem> {
            override fun createFromParcel(source: Parcel): WorkOrdersItem {
                return WorkOrdersItem(source)
            }

            // Gives an array of the requested size with every slot null. The caller fills the
            // slots with items from createFromParcel.
            override fun newArray(size: Int): Array<WorkOrdersItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

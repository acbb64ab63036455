/*
 * Defines a timer record that Room stores in the timer table, that Gson maps to and from the
 * server's JSON, and that Android passes between components as a Parcelable. The start, end and
 * cancel times each exist twice: as a Date stored by Room, and as a string field that carries the
 * JSON key. Each Date getter prefers its string when one is set. adjustDateStringsForSyncPost
 * copies the Dates into the strings before a sync post. Equality and hashing rest on id alone.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.convertToStringForSync
import com.bridabex.goops.utilities.usDefault
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity(tableName = "timer")
class Timer() : BaseSyncModel(), Parcelable {
    
    /**
     * Reading id before it is assigned throws, and equals, hashCode and toString all read it.
     */
    @PrimaryKey @NonNull lateinit var id: String
    
    /**
     * Not written to or read from a Parcel, so an unparcelled timer leaves it unset.
     */
    lateinit var templateId: String

    // Parsed from the server string when present, otherwise the locally set value
    @Transient
    @ColumnInfo(name = "startDate") var startDate: Date = Date()
        get() {
            
            return if (startDateString != null) {
                // A fresh formatter is built on each read, pinned to GMT, so the same server
                // string always yields the same instant whatever the device zone; an unparseable
                // string makes parse throw.
                val dateFormat: DateFormat = SimpleDateFormat (Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER, Locale.getDefault().usDefault())
                dateFormat . timeZone = TimeZone.getTimeZone("GMT")
                dateFormat.parse(startDateString)
            } else {
                field
            }
        }

    /**
     * Same string-first rule as startDate, keyed to endDateString.
     */
    @Transient
    @ColumnInfo(name = "endDate") var endDate : Date = Date()
        get() {
            
            return if (endDateString != null) {
                val dateFormat: DateFormat = SimpleDateFormat (Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER, Locale.getDefault().usDefault())
                dateFormat . timeZone = TimeZone.getTimeZone("GMT")
                dateFormat.parse(endDateString)
            } else {
                field
            }
        }

    @Transient
    @ColumnInfo(name = "cancelledDate") var cancelledDate : Date? = null
        get() {
            // Unlike start and end, an empty string here also falls back to the stored field, so
            // no parse is attempted.
            return if (!cancelledDateString.isNullOrEmpty()) {
                val dateFormat: DateFormat = SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER, Locale.getDefault().usDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                dateFormat.parse(cancelledDateString)
            } else {
                field
            }
        }

    var tenantId: String? = null

    var sourceId : String? = null
    @Ignore var internalEmployeeId : String? = null

    var showingRemaining : Boolean = true
    var printingBehavior : Int? = 0 // 0 = AtStart, 1 = AtEnd

    var actionsAllowed : Int? = null

    var isRemoved : Boolean = false

    var runningStatus : Int? = null

    @SerializedName("startDate")
    @Ignore var startDateString : String? = null
    @SerializedName("cancelledDate")
    @Ignore var cancelledDateString : String? = null
    @SerializedName("endDate")
    @Ignore var endDateString : String? = null

    var notificationType : Int? = null
    var employeeId: Int? = null
    var employeeName : String? = null

    var displayName : String? = null
    var displayNameFR : String? = null
    var displayNameES : String? = null

    var endActionMessage : String? = null
    var endActionMessageFR : String? = null
    var endActionMessageES : String? = null
        
    var printLabelByDefault : Boolean? = null
    var notifyOnAllDevices : Boolean? = null
    
    var menuItemId : String? = null
    var itemKey : String? = null
    var sizeKey : String? = null
    /**
     * Stored under the column variantParentKey, not under the property name.
     */
    @ColumnInfo(name = "variantParentKey") var itemVariantParentKey : String? = null
    var labelTemplateId : String? = null
    
    /**
     * Runs for every construction, the Parcel constructor included, before that constructor
     * overwrites fields. tenantId stays null when no current tenant is returned.
     */
    init {
        val tenantInfo = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())
        tenantId = tenantInfo?.key
        showingRemaining = true
        printingBehavior = 0
        createdDateLong = Date().time
        updatedDateLong = Date().time
    }

    /**
     * A null actionsAllowed falls back to TimeIncreaseAndDecrease; any other value goes through
     * toLockingActionAllowed.
     */
    fun getTempLockingActionAllowed(): LockingActionAllowed {

        return if (actionsAllowed != null) {
            actionsAllowed!!.toLockingActionAllowed()
        } else {
            LockingActionAllowed.TimeIncreaseAndDecrease
        }
    }

    fun getPrintingBehaviorEnum() : PrintingBehavior {
        // Only exactly 1 gives AtEnd; null, 0, 2 or any other value gives AtStart.
        return if (printingBehavior == 1) PrintingBehavior.AtEnd else PrintingBehavior.AtStart
    }

    /** [getLogDescription] in property form, as the alarm log lines read it. */
    val logDescription: String
        /**
         * The JVM name is changed because this property's default getter would be
         * getLogDescription(), the same signature as the function below.
         */
        @JvmName("logDescriptionText") get() = getLogDescription()

    /**
     * Example: with the app in French and displayNameFR empty, displayName is returned. Locales
     * other than French and Spanish always get displayName.
     */
    fun getDisplayNameLocalized(): String? {

        val localeManager = LocaleManager.getInstance(SubWayApplication.getAppContext())

        return if (localeManager.isLanguageFR()) {
            if (!displayNameFR.isNullOrEmpty()) displayNameFR else this.displayName

        } else if (localeManager.isLanguageES()) {
            if (!displayNameES.isNullOrEmpty()) displayNameES else displayName

        } else {
            displayName
        }
    }

    /**
     * Same fallback order as getDisplayNameLocalized, applied to the end-action message.
     */
    fun getEndActionMessageLocalized(): String? {
        val localeManager = LocaleManager.getInstance(SubWayApplication.getAppContext())

        return if (localeManager.isLanguageFR()) {
            if (!endActionMessageFR.isNullOrEmpty()) endActionMessageFR else endActionMessage

        } else if (localeManager.isLanguageES()) {
            if (!endActionMessageES.isNullOrEmpty()) endActionMessageES else endActionMessage

        } else {
            endActionMessage
        }
    }
    
    /**
     * The reads must follow the exact order and types of writeToParcel. Delegating to this() means
     * init has already run and set defaults.
     */
    constructor(parcel: Parcel) : this() {
        // A null id from the parcel becomes an empty string, so the lateinit id is always
        // initialised here.
        id = parcel.readString() ?: ""
        startDateString = parcel.readString()
        cancelledDateString = parcel.readString()
        endDateString = parcel.readString()
        // The safe cast keeps a null written by writeValue as null.
        notificationType = parcel.readValue(Int::class.java.classLoader) as? Int
        employeeId =  parcel.readValue(Int::class.java.classLoader) as? Int

        employeeName = parcel.readString()
        storeNumber = parcel.readString().toString()
        tenantId = parcel.readString()
        displayName = parcel.readString()
        displayNameFR = parcel.readString()
        displayNameES = parcel.readString()
        endActionMessage = parcel.readString()
        endActionMessageFR = parcel.readString()
        endActionMessageES = parcel.readString()
        // The isRemoved cast throws if the written value was null; printLabelByDefault and
        // notifyOnAllDevices are nullable, so a null one written by writeToParcel reads back as null.
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        printLabelByDefault = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        notifyOnAllDevices = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        menuItemId = parcel.readString()
        itemKey = parcel.readString()
        sizeKey = parcel.readString()
        itemVariantParentKey = parcel.readString()
        labelTemplateId = parcel.readString()
        // Pairs with writeInt(printingBehavior ?: 0), so a null behaviour comes back as 0.
        printingBehavior = parcel.readInt()
    }

    /**
     * Each Date is read through its getter, so a date already held as a string is re-encoded from
     * its parsed value. cancelledDateString is left as it was when cancelledDate is null. After
     * this call the getters read the strings, so later assignments to the Date properties are
     * masked.
     */
    fun adjustDateStringsForSyncPost() {
        startDateString = startDate.convertToStringForSync()
        endDateString = endDate.convertToStringForSync()
        cancelledDate?.let {
            cancelledDateString = it.convertToStringForSync()
        }
    }
    
    /**
     * Only the string forms of the dates travel. Unparcelled Date fields hold their construction
     * time unless the matching string was set.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(startDateString)
        parcel.writeString(cancelledDateString)
        parcel.writeString(endDateString)
        parcel.writeValue(notificationType)
        parcel.writeValue(employeeId)

        parcel.writeString(employeeName)
        parcel.writeString(storeNumber)
        parcel.writeString(tenantId)
        parcel.writeString(displayName)
        parcel.writeString(displayNameFR)
        parcel.writeString(displayNameES)
        parcel.writeString(endActionMessage)
        parcel.writeString(endActionMessageFR)
        parcel.writeString(endActionMessageES)
        parcel.writeValue(isRemoved)
        parcel.writeValue(printLabelByDefault)
        parcel.writeValue(notifyOnAllDevices)
        parcel.writeString(menuItemId)
        parcel.writeString(itemKey)
        parcel.writeString(sizeKey)
        parcel.writeString(itemVariantParentKey)
        parcel.writeString(labelTemplateId)
        // writeInt takes a non-null Int, so null is written as 0, which means AtStart.
        parcel.writeInt(printingBehavior ?: 0)
    }
    
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // templateId shows as null if it was never set, as happens after unparcelling.
        return "Timer($id, ${if (this::templateId.isInitialized) templateId else null}, $startDateString, $endDateString, $cancelledDateString, $employeeName)"
    }

    /**
     * hashCode also rests on id, so hash-based collections treat equal timers as one.
     */
    override fun equals(other: Any?): Boolean {
        // Two timers with the same id are equal even when every other field differs.
        return if (other is Timer) {
            id  ==  other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
    
    /**
     * Android looks up a static field named CREATOR to rebuild parcelled objects, so the companion
     * keeps this name.
     */
    companion object CREATOR : Parcelable.Creator<Timer> {
        override fun createFromParcel(parcel: Parcel): Timer {
            return Timer(parcel)
        }
    
        override fun newArray(size: Int): Array<Timer?> {
            return arrayOfNulls(size)
        }
    }

    fun getLogDescription(): String {
        return "Timer(id=$id, displayNameLocalized=${this.getDisplayNameLocalized()})"
    }

}

/**
 * The difference between the two getters is in milliseconds and is truncated to whole seconds.
 * Example: start 10:00:00.000 and end 10:01:30.999 give 90999 ms, which returns 90. An end before
 * the start returns a negative number.
 */
fun Timer.getActualDuration() : Int {
    val durationInMillis = endDate.time - startDate.time
    val duration = durationInMillis / 1000 // TO SECONDS
    return duration.toInt()
    //return duration of timer
}
const val Started = 0;
const val Finished = 1;
const val Acknowledged = 2;

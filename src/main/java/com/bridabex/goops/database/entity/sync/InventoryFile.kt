/*
 * Room row for the templates table that also passes between Android components as a Parcelable and
 * is filled by Gson during sync. Gson writes the creation and deadline dates as strings into
 * ignored fields, while Room persists them as Long columns. The date getters prefer the string
 * when present and fall back to the stored Long. Equality and hashing depend on the key alone.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.convertToLongForSync
import androidx.annotation.NonNull

@Entity(tableName = "templates")
class InventoryFile() : BaseSyncModel(), Parcelable {

    /**
     * Room does not store this field; it is filled from the sync JSON "creationDate" and is
     * checked by getCreationgDateLong before the stored column.
     */
    @Ignore
    @SerializedName("creationDate")
    private var creationDateString: String? = null

    @Ignore
    @SerializedName("deadlineDate")
    private var deadlineDateString: String? = null

    @PrimaryKey
    @ColumnInfo(name = "key")
    @NonNull lateinit var key: String

    @ColumnInfo(name = "templateKey")
    var templateKey: String? = null

    @ColumnInfo(name = "isLoaded")
    var isLoaded: Boolean? = false

    @ColumnInfo(name = "creationgDateLong")
    private var creationgDateLong: Long? = null

    @ColumnInfo(name = "deadlineDateLong")
    private var deadlineDateLong: Long? = null

    @ColumnInfo(name = "rawJson")
    var rawJson: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other misaligns every later field. The Long date columns are not parceled, so a
     * recreated instance reports dates only from the two strings.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        templateKey = parcel.readString()
        rawJson = parcel.readString()
        isLoaded = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        creationDateString = parcel.readString()
        deadlineDateString = parcel.readString()
    }

    fun setCreationgDateLong(creationgDateLong: Long?) {
        this.creationgDateLong = creationgDateLong
    }

    // A synced date string, when present, takes precedence over the stored value
    fun getCreationgDateLong(): Long? {
        // TextUtils.isEmpty treats a null and an empty string alike, so both fall through to the
        // stored Long. For example, a null string with a stored value returns that stored value,
        // converted by nothing.
        return if (!TextUtils.isEmpty(creationDateString)) {
            creationDateString?.convertToLongForSync()
        } else {
            this.creationgDateLong
        }
    }

    fun setDeadlineDateLong(deadlineDateLong: Long?) {
        this.deadlineDateLong = deadlineDateLong
    }

    // A synced date string, when present, takes precedence over the stored value
    fun getDeadlineDateLong(): Long? {
        return if (!TextUtils.isEmpty(deadlineDateString)) {
            deadlineDateString?.convertToLongForSync()
        } else {
            this.deadlineDateLong
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(templateKey)
        parcel.writeString(rawJson)
        parcel.writeValue(isLoaded)
        parcel.writeString(creationDateString)
        parcel.writeString(deadlineDateString)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality uses only key; hashCode is based on key to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is InventoryFile && this.key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * Parcelable requires this creator; newArray returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<InventoryFile> {
        override fun createFromParcel(parcel: Parcel): InventoryFile {
            return InventoryFile(parcel)
        }

        override fun newArray(size: Int): Array<InventoryFile?> {
            return arrayOfNulls(size)
        }
    }
}

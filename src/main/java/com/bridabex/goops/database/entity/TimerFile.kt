/*
 * Defines an attachment record, an image or a sound at a URL, that Room stores in the timerFile
 * table and Android passes as a Parcelable. The Parcel constructor reads the fields back in the
 * order writeToParcel writes them. Equality and hashing go by id alone.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity(tableName = "timerFile")
class TimerFile() : BaseSyncModel(), Parcelable {
    
    @PrimaryKey @NonNull lateinit var id: String

    /**
     * Defaults to Image until assigned or unparcelled.
     */
    var type : Type = Type.Image
    var url : String? = null

    var isRemoved : Boolean = false
    
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        // A null url written to the parcel comes back as an empty string, not null.
        url = parcel.readString() ?: ""
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        // The enum goes through writeValue and readValue. The cast throws if the value read is
        // null or not a Type.
        type = parcel.readValue(Type::class.java.classLoader) as Type
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeValue(isRemoved)
        parcel.writeValue(type)
    }
    
    override fun describeContents(): Int {
        return 0
    }


    override fun toString(): String {
        return "TimerFile($id, $type, $url)"
    }

    /**
     * Reads id on both sides, so comparing a file whose id was never set throws.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TimerFile) {
           id  ==  other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<TimerFile> {
        override fun createFromParcel(parcel: Parcel): TimerFile {
            return TimerFile(parcel)
        }
    
        override fun newArray(size: Int): Array<TimerFile?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Gson reads and writes these values as the strings "0" and "1", not as their names.
     */
    enum class Type {
        @SerializedName("0")
        Image,

        @SerializedName("1")
        Sound
    }
}

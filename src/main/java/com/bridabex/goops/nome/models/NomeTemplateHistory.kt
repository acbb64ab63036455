/*
 * Room entity recording a label template used in a print report, made Parcelable so it can travel
 * in an Android Parcel.
 */
package com.bridabex.goops.nome.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity
data class NomeTemplateHistory (
    var printReportId: String,
    var entityId: String?,
    var templateId: String?,
    var templateName: String?,
    var labelTemplateJson: String?
    ):Parcelable {
    /**
     * Outside the constructor, id is skipped by equals and copy; leaving it 0 lets Room assign a
     * key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0

    /**
     * Reads values in the order writeToParcel writes them, id last; toString() turns a null
     * printReportId into "null".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        id = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(printReportId)
        parcel.writeString(entityId)
        parcel.writeString(templateId)
        parcel.writeString(templateName)
        parcel.writeString(labelTemplateJson)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NomeTemplateHistory> {
        override fun createFromParcel(parcel: Parcel): NomeTemplateHistory {
            return NomeTemplateHistory(parcel)
        }

        override fun newArray(size: Int): Array<NomeTemplateHistory?> {
            return arrayOfNulls(size)
        }
    }

}

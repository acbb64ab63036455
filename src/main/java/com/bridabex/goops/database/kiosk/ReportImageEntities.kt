/*
 * Groups two Room entities: report images keyed by imageHash, and association rows that link an
 * image to a NomeTemplateHistory row through foreign keys. ReportImageEntity is also Parcelable,
 * so it writes and reads its two strings in one fixed order.
 */
package com.bridabex.goops.database.kiosk

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.bridabex.goops.nome.models.NomeTemplateHistory

class ReportImageEntities {

    /**
     * Each row must reference an existing image hash and template history id. An id of 0 lets Room
     * generate the key on insert.
     */
    @Entity(foreignKeys = [ForeignKey(entity = ReportImageEntity::class, parentColumns = ["imageHash"], childColumns = ["reportImageId"]), ForeignKey(entity = NomeTemplateHistory::class, parentColumns = ["id"], childColumns = ["templateHistoryId"])])
    data class ReportImageTemplateHistoryAssoc (
        @PrimaryKey(autoGenerate = true) var id: Int = 0,

        var templateHistoryId:Int,
        var reportImageId: String
    )

    @Entity
    data class ReportImageEntity(@PrimaryKey var imageHash: String,
                                 var image: String): Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readString().toString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order must match the constructor's read order, imageHash first and then
            // image, or the two fields come back swapped.
            parcel.writeString(imageHash)
            parcel.writeString(image)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ReportImageEntity> {
            override fun createFromParcel(parcel: Parcel): ReportImageEntity {
                return ReportImageEntity(parcel)
            }

            override fun newArray(size: Int): Array<ReportImageEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}

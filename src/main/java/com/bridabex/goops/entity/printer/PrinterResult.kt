/*
 * Carries the outcome of preparing a print job: whether printing may go ahead, plus the label
 * size, template and side chosen. The nested Parcelable types move related data through an Android
 * Parcel: history templates with their report images, and preview bitmaps for each label. Each
 * type writes its fields in a fixed order, and its Parcel constructor reads them back in that same
 * order. Each CREATOR companion object rebuilds instances from a Parcel.
 */
package com.bridabex.goops.entity.printer

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.kiosk.ReportImageEntities
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.nome.models.NomeTemplateHistory

class PrinterResult {

    /**
     * Printing is allowed until a caller sets this to false.
     */
    var canPrint: Boolean = true

    var labelSizeResult: LabelSizeResult? = null

    var labelTemplate: LabelTemplateModel? = null

    var side: String? = null

    class HistoryTemplatesData(
        var historyTemplate: NomeTemplateHistory? = null,
        var imageReports: MutableList<ReportImageEntities.ReportImageEntity> = mutableListOf()
    ) : Parcelable {

        constructor(parcel: Parcel) : this() {
            historyTemplate = parcel.readParcelable(NomeTemplateHistory::class.java.classLoader)
            // createTypedArrayList can return null, so the fallback keeps imageReports a non-null,
            // possibly empty, list.
            imageReports = parcel.createTypedArrayList(ReportImageEntities.ReportImageEntity.CREATOR) ?: ArrayList()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(historyTemplate, flags)
            parcel.writeTypedList(imageReports)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HistoryTemplatesData> {
            override fun createFromParcel(parcel: Parcel): HistoryTemplatesData {
                return HistoryTemplatesData(parcel)
            }

            override fun newArray(size: Int): Array<HistoryTemplatesData?> {
                return arrayOfNulls(size)
            }
        }
    }

    class PreviewResult() : Parcelable {
        var bitmaps: ArrayList<LabelBitmap> = ArrayList()

        constructor(parcel: Parcel) : this() {
            // A null list read from the Parcel becomes an empty list, so bitmaps is never null.
            bitmaps = parcel.createTypedArrayList(LabelBitmap.CREATOR) ?: ArrayList()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(bitmaps)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Empties the existing list in place rather than replacing it, so any code holding a
         * reference to bitmaps sees the change.
         */
        fun clear() {
            bitmaps.clear()
        }

        companion object CREATOR : Parcelable.Creator<PreviewResult> {
            override fun createFromParcel(parcel: Parcel): PreviewResult {
                return PreviewResult(parcel)
            }

            override fun newArray(size: Int): Array<PreviewResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    class LabelBitmap(
        var id: String,
        var displayName: String?,
        var copies: Int,
        var bitmap: Bitmap?,
        var isItem: Boolean,
        val labelTemplateModel: LabelTemplateModel?,
        val labelTemplateId: String?,
        var hasFillForAll: Boolean,
        var hasFillAtPrintTime: Boolean,
        var isSelected: Boolean
    ) : Parcelable {

        /**
         * The arguments must be read in exactly the order writeToParcel writes them: id,
         * displayName, copies, bitmap, isItem, template, template id, then the three flags. Any
         * change to one side must be made to the other.
         */
        constructor(parcel: Parcel) : this(
            // a missing id is read back as the text "null"
            parcel.readString().toString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readParcelable(Bitmap::class.java.classLoader),
            parcel.readByte() != 0.toByte(),
            parcel.readSerializable() as? LabelTemplateModel,
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()
        )

        /**
         * Two labels count as equal when id, labelTemplateId and bitmap all match. Name, copies,
         * flags and the template model are ignored here.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is LabelBitmap) {
                id == other.id && labelTemplateId == other.labelTemplateId && bitmap == other.bitmap
            } else {
                false
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(displayName)
            parcel.writeInt(copies)
            parcel.writeParcelable(bitmap, flags)
            // Each boolean is stored as one byte, 1 or 0, and the reader treats any non-zero byte
            // as true.
            parcel.writeByte(if (isItem) 1 else 0)
            parcel.writeSerializable(labelTemplateModel)
            parcel.writeString(labelTemplateId)
            parcel.writeByte(if (hasFillForAll) 1 else 0)
            parcel.writeByte(if (hasFillAtPrintTime) 1 else 0)
            parcel.writeByte(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Folds all ten fields with the multiplier 31, and null fields add 0. For example, with id
         * hash 5 and a null displayName, the first two steps give 5 and then 5*31+0 = 155.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = result * 31 + (displayName?.hashCode() ?: 0)
            result = result * 31 + copies
            result = result * 31 + (bitmap?.hashCode() ?: 0)
            result = result * 31 + isItem.hashCode()
            result = result * 31 + (labelTemplateModel?.hashCode() ?: 0)
            result = result * 31 + (labelTemplateId?.hashCode() ?: 0)
            result = result * 31 + hasFillForAll.hashCode()
            result = result * 31 + hasFillAtPrintTime.hashCode()
            result = result * 31 + isSelected.hashCode()
            return result
        }

        companion object CREATOR : Parcelable.Creator<LabelBitmap> {
            override fun createFromParcel(parcel: Parcel): LabelBitmap {
                return LabelBitmap(parcel)
            }

            override fun newArray(size: Int): Array<LabelBitmap?> {
                return arrayOfNulls(size)
            }
        }
    }
}

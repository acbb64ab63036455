package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable

/**
 * Groups prediction entries under an activityId. As a Parcelable it carries only activityId.
 */
class PredictionsModel() : Parcelable {
    var productsArray: ArrayList<PredictionArray> = arrayListOf()
    var activityId: String? = null

    constructor(parcel: Parcel) : this() {
        activityId = parcel.readString()
    }

    /**
     * productsArray is not written, so an instance rebuilt by CREATOR has an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionsModel> {
        override fun createFromParcel(parcel: Parcel): PredictionsModel {
            return PredictionsModel(parcel)
        }

        override fun newArray(size: Int): Array<PredictionsModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the JSON body of a measurements PDF request, and Gson writes each private field under its
 * SerializedName key. There are no getters, so values leave only through serialization.
 * measurementSystem starts as F and templateType as 1 until a setter replaces them.
 */
package com.bridabex.goops.helpers

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetMeasurementsRequestPdf : Serializable {
    @SerializedName("appInstanceId")
    private var appInstanceId: String? = null
    @SerializedName("measurementID")
    private var measurementID: String? = null
    @SerializedName("storeKey")
    private var storeKey: String? = null
    @SerializedName("measurementSystem")
    private var measurementSystem: String? = "F"

    @SerializedName("templateType")
    private var templateType: Int? = 1

    fun setStoreKey(storeKey: String) {
        this.storeKey = storeKey
    }

    fun setAppInstanceId(appInstanceId: String) {
        this.appInstanceId = appInstanceId
    }

    fun setMeasurementID(measurementID: String) {
        this.measurementID = measurementID
    }

    fun setMeasurementSystem(measurementSystem: String) {
        this.measurementSystem = measurementSystem
    }

    fun setTemplateType(templateType: Int) {
        this.templateType = templateType
    }

}

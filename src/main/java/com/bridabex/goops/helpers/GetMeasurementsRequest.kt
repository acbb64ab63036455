/*
 * Holds the paging, date-range and store filters for a measurements query, for Gson to serialize.
 * Its fields are private and write-only, so the values leave the object only through
 * serialization.
 */
package com.bridabex.goops.helpers

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * String fields stay null until their setter runs, and default Gson leaves null fields out of the
 * JSON. The page fields always go out and default to 0.
 */
class GetMeasurementsRequest : Serializable {
    @SerializedName("appInstanceId")
    private var appInstanceId: String? = null
    @SerializedName("fromDate")
    private var fromDate: String? = null
    @SerializedName("lastModifiedDate")
    private var lastModifiedDate: String? = null
    @SerializedName("pageIndex")
    private var pageIndex = 0
    @SerializedName("pageSize")
    private var pageSize = 0
    @SerializedName("storeKey")
    private var storeKey: String? = null
    @SerializedName("toDate")
    private var toDate: String? = null

    /**
     * Each setter takes a non-null String, so once a field is set it cannot go back to null.
     */
    fun setStoreKey(storeKey: String) {
        this.storeKey = storeKey
    }

    fun setAppInstanceId(appInstanceId: String) {
        this.appInstanceId = appInstanceId
    }

    fun setLastModifiedDate(lastModifiedDate: String) {
        this.lastModifiedDate = lastModifiedDate
    }

    fun setFromDate(fromDate: String) {
        this.fromDate = fromDate
    }

    fun setToDate(toDate: String) {
        this.toDate = toDate
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }
}

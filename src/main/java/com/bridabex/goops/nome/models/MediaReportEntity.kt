package com.bridabex.goops.nome.models

import com.google.gson.annotations.Expose

/**
 * With Gson's expose filter enabled, only these annotated fields are serialized; syncStatus
 * defaults to 0 while every other optional field defaults to null.
 */
data class MediaReportEntity(
    @Expose
    var id: String,

    @Expose
    var employeeName: String? = null,

    @Expose
    var employeeId: String? = null,

    @Expose
    var itemId: String? = null,

    @Expose
    var variantParentId: String? = null,

    @Expose
    var mediaId: String? = null,

    @Expose
    var date: Long? = null,
    @Expose
    var storeNumber: String? = null,
    @Expose
    var brandId: String? = null,
    @Expose
    var syncStatus: Int? = 0,
)

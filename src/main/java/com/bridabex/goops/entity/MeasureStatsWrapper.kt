package com.bridabex.goops.entity

/**
 * @param jsonVersion Version of the document
 * @param storeKey Store ID where measurement occurred
 * @param measureStats Array of individual measurement
 * @param measureDate The datetime when documents were uploaded.
 * @param dayLogKey  Individual log.
 * @param lastUploadedDate The datetime when the last document was most recently uploaded.
 * @param dailyMeasureStats The details for the measurement collected.
 */

class MeasureStatsWrapper(
    val jsonVersion: String? = null,
    val storeKey: String? = null,
    val measureStats: Array<MeasureStats>? = null,
    val mergeable: String? = null,
    val measureDate: String? = null,
    val dayLogKey: String? = null,
    val lastUploadedDate: String? = null,
    val dailyMeasureStats: DailyMeasureStats? = null
)

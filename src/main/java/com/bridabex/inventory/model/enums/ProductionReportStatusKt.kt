/*
 * Adds Parcel helpers that store a report status as its integer value and rebuild it on read.
 */
@file:JvmName("ProductionReportStatusKt")

package com.bridabex.inventory.model.enums

import android.os.Parcel

fun Parcel.writeProductionReportStatus(status: ProductionReportStatus) = writeInt(status.value)

fun Parcel.readProductionReportStatus(): ProductionReportStatus {
    // Reads must match the order of writes; an unrecognised integer comes back as Unknown.
    val status = readInt()
    return ProductionReportStatus.withValue(status)
}

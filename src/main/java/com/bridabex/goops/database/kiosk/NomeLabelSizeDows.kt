package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Day-of-week label data of a label size: the x and y position and one text per weekday.
 * isDownloaded holds a download state number rather than a flag.
 */
@Entity(foreignKeys = [ForeignKey(entity = NomeLabelSizes::class, parentColumns = ["id"], childColumns = ["labelSizeId"])])
data class NomeLabelSizeDows(
    @PrimaryKey var labelSizeId: String,
    var x: Float? = null,
    var y: Float? = null,
    var mon: String? = null,
    var tue: String? = null,
    var wed: String? = null,
    var thu: String? = null,
    var fri: String? = null,
    var sat: String? = null,
    var sun: String? = null,
    var isRemoved: Boolean? = false,
    var isDownloaded: Int? = null
)

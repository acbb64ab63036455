/*
 * A Room entity for one log file record, keyed by id. Gson maps dayLogKey to the JSON field
 * "DayLogKey". Every field has a default, either an empty string, 0, false or null, so the class
 * can be built with no arguments.
 */
package com.bridabex.goops.database.entity

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.entity.MeasureStatsWrapper
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class TempLogFileModel(

    @SerializedName("DayLogKey")
    var dayLogKey: String? = "",

    @PrimaryKey var id: Int  = 0,

    var pdfFileName: String? = "",

    var lastUploadedDate: String? = "",

    var measurementDate: String? = "",

    var displayDate: String? = "",

    var filePath: String? = "",

    var jsonVersion: Int? = 0,

    var measureStats: MeasureStatsWrapper? = null,

    var mergeable: Boolean? = false

)

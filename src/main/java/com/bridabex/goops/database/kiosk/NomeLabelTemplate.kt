/*
 * Room entity holding one label template, whose toString derives a width-by-height display string
 * from the template JSON stored in json.
 */
package com.bridabex.goops.database.kiosk

import org.json.JSONObject
import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity
data class NomeLabelTemplate(@PrimaryKey var id: String,
                             var name: String? = null,
                             var size: String? = null,
                             var json: String? = null,
                             var jsonUrl: String? = null,
                             var contentIsPath:Boolean? = false,
                             var jsonIsPath:Boolean? = false,
                             var isLabelDownloaded:Boolean? = false,
                             var isRemoved:Boolean = false,
                             var numberOfAttempts:Int? = 0,
                             var commissionRFID: Boolean = true) : java.io.Serializable {
    override fun toString(): String {
        // A null or empty json yields an empty string without any parsing.
        return if(!json.isNullOrEmpty()) {
            // Parsing throws JSONException when json is not valid JSON or lacks a size object with
            // height and width; for {"size":{"width":"4","height":"6"}} the result is "4 x 6".
            val labelJson = JSONObject(json!!)
            val labelSize = labelJson.getJSONObject("size")
            val labelHeight = labelSize.getString("height")
            val labelWidth = labelSize.getString("width")
            "$labelWidth x $labelHeight"
        } else ""
    }
}

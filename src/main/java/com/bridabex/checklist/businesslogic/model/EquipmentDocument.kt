/*
 * Gson-mapped equipment document: a link, display text, and a type id read from key
 * equipmentDocumentTypeId.
 */
package com.bridabex.checklist.businesslogic.model

import com.google.gson.annotations.SerializedName

class EquipmentDocument {
    @SerializedName("link")
    var link: String? = null
    @SerializedName("displayText")
    var displayText:String? = null
    @SerializedName("equipmentDocumentTypeId")
    var documentTypeId:Int? = null
}

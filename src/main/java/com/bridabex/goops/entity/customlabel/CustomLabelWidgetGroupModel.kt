/*
 * Serializable base group of label widgets whose Gson keys come from SerializedName, with the
 * widget list under "widgets".
 */
package com.bridabex.goops.entity.customlabel

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

open class CustomLabelWidgetGroupModel(
    @SerializedName("id")
    var id: Int,

    @SerializedName("name")
    var name: String?,

    @SerializedName("type")
    var type: String?,

    @SerializedName("widgets")
    var widgetModels: ArrayList<CustomLabelWidgetModel>? = null,
) : Serializable {
    /**
     * Transient, so nested groups are left out by Java serialization and by Gson.
     */
    @Transient
    var widgetGroupModels: ArrayList<CustomLabelWidgetGroupModel>? = null

    override fun toString(): String {
        return "CustomLabelWidgetCategoryModel(id=$id, name=$name, type=$type, widgetModels=$widgetModels, widgetGroupModels=$widgetGroupModels)"
    }
}

/*
 * Describes one label widget as Gson reads and writes it. Each property is bound to the JSON key
 * named in its @SerializedName, and elements holds the widget's label items.
 */
package com.bridabex.goops.entity.customlabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WidgetModel(
    @SerializedName("name")
    @Expose
    var name: String?,
    @SerializedName("type")
    @Expose
    var type: String?,
    @SerializedName("width")
    @Expose
    var width: Float?,
    @SerializedName("height")
    @Expose
    var height: Float?,
    @SerializedName("hidePrecisionForWholeNumbers")
    @Expose
    var hidePrecisionForWholeNumber: Boolean?,
    @SerializedName("elements")
    @Expose
    var elements: ArrayList<LabelItemModel>?,
) {
    val WIDGET_TYPE_NUTRITIONAL_PANEL = "nutritionPanel"
    val WIDGET_TYPE_CUSTOM = "custom"
}

/*
 * Custom label widget settings: json is required and lists CustomLabelWidgetGroupModel groups, the
 * flags default to false and order defaults to zero.
 */
package com.bridabex.goops.configuration

import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel

class WidgetConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: ArrayList<CustomLabelWidgetGroupModel>
)

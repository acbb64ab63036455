/*
 * Category configuration: licensed and enabled flags, a sort order, and a required list of widget
 * groups.
 */
package com.bridabex.goops.configuration

import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel

class CategoryConfigModel (
    var licensed: Boolean? = false,
    var enabled: Boolean? = false,
    var order: Int? = 0,
    var json: ArrayList<CustomLabelWidgetGroupModel>
)

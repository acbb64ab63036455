package com.bridabex.goops.configuration

import com.bridabex.goops.entity.customlabel.LabelTemplateModel

/**
 * Label template settings; json carries the label templates.
 */
class TemplateConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: ArrayList<LabelTemplateModel>
)

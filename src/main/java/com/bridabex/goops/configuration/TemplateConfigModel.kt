package com.bridabex.goops.configuration

import com.bridabex.goops.entity.customlabel.TemplateLabelEntity

/**
 * Label template settings; json carries the list of template label entities.
 */
class TemplateConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: ArrayList<TemplateLabelEntity>
)

package com.bridabex.goops.entity.customlabel

/**
 * One styling button of the custom label designer: its id, name, drawable name and whether it can
 * be used now.
 */
open class LabelStylingModel(
    var id: Int,
    var name: String?,
    var image: String?,
    var enabled: Boolean?
)

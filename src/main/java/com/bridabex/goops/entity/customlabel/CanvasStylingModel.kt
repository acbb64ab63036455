/*
 * Passes every argument unchanged to LabelStylingModel, with enabled defaulting to true.
 */
package com.bridabex.goops.entity.customlabel

class CanvasStylingModel(
    id: Int,
    name: String?,
    image: String?,
    enabled: Boolean? = true
) :
    LabelStylingModel(id, name, image, enabled) {
}

/*
 * Holds an item with an optional label template, nested extras and cached nutrition facts.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts

class PastaModel(
        var id: String?,
        var entity: Any? = null,
        var name: String? = "",
        var nomeLabelModelId: String?,
        var labelTemplate: LabelTemplateModel? = null,
        var extras: ArrayList<PastaModel>? = null
) {

    var calculatedNutritionalFacts: NutritionalFacts? = null

    /**
     * Gives true if any element's fillForAll is true, otherwise null, never false.
     */
    fun hasFillForAll(): Boolean? {
        return labelTemplate?.elements?.find { true == it.fillForAll }?.fillForAll
    }

    /**
     * True when no element's fillForAll is false, even for an empty list; null without a template
     * or elements.
     */
    fun hasFillOnce(): Boolean? {
        return labelTemplate?.elements?.none { false == it.fillForAll }
    }

}

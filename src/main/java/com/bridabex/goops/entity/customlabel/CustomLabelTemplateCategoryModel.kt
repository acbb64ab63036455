/*
 * Names a category of label templates, and toString prints its id, name and templates list.
 */
package com.bridabex.goops.entity.customlabel

import java.util.ArrayList

class CustomLabelTemplateCategoryModel(
    var id: Int,
    var name: String?,
    var templates: ArrayList<CustomLabelTemplateModel>?
) {
    override fun toString(): String {
        return "CustomLabelTemplateCategoryModel(id=$id, name=$name, templates=$templates)"
    }
}

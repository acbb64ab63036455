package com.bridabex.goops.entity.customlabel

/**
 * A saved custom label template as listed in the designer's categories: its file key (empty for
 * a template not saved yet) and its name.
 */
class CustomLabelTemplateModel(
    var key: String?,
    var name: String?
) {
    override fun toString(): String {
        return "CustomLabelTemplateModel(key=$key, name=$name)"
    }
}

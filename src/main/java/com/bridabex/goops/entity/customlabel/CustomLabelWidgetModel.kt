/*
 * Describes a label widget: id and type default to empty strings, isEntityType to false, and
 * everything else to null.
 */
package com.bridabex.goops.entity.customlabel

import java.util.ArrayList

class CustomLabelWidgetModel(
    var id: String = "",
    var type: String = "",
    var name: String? = null,
    var source: ArrayList<String>? = null,
    val isEntityType: Boolean = false,
    var entityType: String? = null,
    var entityField: String? = null,
    var entityId: Int? = null
) {

}

/*
 * Mutable holder of label field settings; both Boolean flags default to false, the rest to null.
 */
package com.bridabex.goops.entity.customlabel

data class LabelProperties(
    var key: String? = null,
    var iteration: String? = null,
    var showUom: Boolean? = false,
    var precision: Int? = null,
    var hideIfEmpty: Boolean? = false
)

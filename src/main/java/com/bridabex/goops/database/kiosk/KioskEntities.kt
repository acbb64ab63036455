/*
 * Extension helpers: a factor-times-weight product, plus label-template field checks that parse
 * the template's json.
 */
package com.bridabex.goops.database.kiosk

import com.bridabex.goops.utilities.Utilities

/**
 * A null factor or netWeight counts as 1, so factor 2 with null netWeight gives 2.
 */
fun NutritionalFactItem.getGrossNetWeight(): Float {
    return (this.factor ?: 1f) * (this.netWeight ?: 1f)
}
fun NomeLabelTemplate.hasEmployeeField():Boolean{
    // A null json or a failed parse yields false.
    return Utilities.getLabelTemplateModel(this.json ?: return false)?.hasEmployeeField()?:return false
}

fun NomeLabelTemplate.hasMenuItemField():Boolean{
    return Utilities.getLabelTemplateModel(this.json ?: return false)?.hasMenuItemField()?:return false
}

/*
 * Pairs a printable entity with an optional label template and inspects the fillForAll flags of
 * that template's elements.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.printflow.PrintableEntity

class PrintableItem(
    val entityId: String?,
    val entity: PrintableEntity?,
    val name: String? = "",
    val labelTemplate: LabelTemplateModel? = null,
) {
    /**
     * Returns true if any element has fillForAll true; otherwise returns null, never false,
     * including when the template or its elements are null.
     */
    fun hasFillForAll() = this.labelTemplate?.elements?.find({ it.fillForAll == true })?.fillForAll

    /**
     * Elements whose flag is null count as not false, and an empty list gives true.
     */
    fun hasNoFillForEach() =
        this.labelTemplate?.elements?.none { it.fillForAll == false }

}

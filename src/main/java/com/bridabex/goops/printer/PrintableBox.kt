/*
 * Holds one print request: the entity to print, the copy count, the label template and custom
 * data, the target printer and tray, report ids, nested extras and multiple labels, and batch
 * display state. getPrintableItemsList expands the entity into one PrintableItem per copy and
 * picks the printed name by entity type. Equality and hashing depend on the uuid alone, so boxes
 * that differ in every other field still compare equal.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.entity.PreppingPrintableData
import com.bridabex.goops.entity.PrintableItem
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.entity.TimersPrintableData
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.printer.PrinterResult
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.printflow.PrintableEntity
import java.util.Date
import java.util.UUID

/**
 * Declared as a data class, so copy() and the component functions are built from every constructor
 * property, while equals and hashCode are overridden below to use only uuid.
 */
data class PrintableBox(
    var uuid: UUID,
    var isReprint: Boolean = false,
    var isPreview: Boolean = false,
    var date: Date,
    var reportId: String? = null,
    var primaryLanguageSelected: Boolean = true,
    var entity: PrintableEntity?,
    var copies: Int,
    var labelTemplateId: String? = null,
    var labelCustomData: LabelCustomData,
    var printerDevice: OpsPrinterDevice? = null,
    var tray: OpsPrinterDevice.Tray? = null,
    var labelSizeResult: LabelSizeResult? = null,
    var labelTemplate: LabelTemplateModel? = null,
    var selectedMenuId: String? = null,
    var extras: ArrayList<PrintableBox> = arrayListOf(),
    var multipleLabels: ArrayList<PrintableBox> = arrayListOf(),
    var printReport: PrintReportEntity? = null,
    var oneInchLabel: Boolean? = false,
    var previewResult: PrinterResult.PreviewResult = PrinterResult.PreviewResult(),
    var parentReportId: String? = null,

    var timersData: TimersPrintableData? = null,

    var preppingData: PreppingPrintableData? = null,

    var printableModule: OpsPrinterDevice.PrintableModule,

    var commissionRFID: Boolean? = false,

    var gtin: String? = null,

    var epcList: List<String>? = null
) {

    /**
     * Because these batch properties are declared in the body, copy() and toString() leave them
     * out, and a copied box starts again from these defaults.
     */
    var batchCopies = 0

    var printingStatus: BatchItemPrintingStatus = BatchItemPrintingStatus.QUEUED

    var batchItemDisplayName: String? = null

    var batchItemDisplayOrder: Int? = null

    var batchItemUniqueID: String? = null

    var isExpanded: Boolean = true

    /**
     * Returns an empty list when copies is zero or negative, because 1..copies is then empty, and
     * also when entity is null.
     */
    fun getPrintableItemsList(): ArrayList<PrintableItem> {

        val itemsList = arrayListOf<PrintableEntity>()
        // With copies = 3, the same entity reference is added three times.
        for (i in 1..copies) {
            entity?.let { itemsList.add(it) }
        }

        val mutableList: ArrayList<PrintableItem> = arrayListOf()
        itemsList.forEach {
            var itOut: PrintableItem? = null
            if (it is NomeItem) {
                // A null maxCombinations counts as 1, so the item is not a variant; with 4 it is a
                // variant and variantParentName is used.
                val isVariant = (it.maxCombinations ?: 1) > 1
                // The recipe's assigned display name overrides displayName, but only non-variant
                // items use it.
                val RCDName = this.labelCustomData?.itemRecipeResult?.itemAssignedDisplayName ?: it.displayName
                val itemName = if (isVariant) it.variantParentName else RCDName
                itOut = PrintableItem(
                    entityId = it.id,
                    entity = it,
                    name = itemName,
                    labelTemplate = this.labelTemplate
                )
            } else if (it is NomeExtra) {
                itOut = PrintableItem(
                    entityId = it.id,
                    entity = it,
                    name = it.displayName,
                    labelTemplate = this.labelTemplate
                )
            } else if (it is TimerInfo) {
                // A TimerInfo produces an item for its associated NomeItem from timersData, not
                // for the timer itself, and a missing name becomes an empty string.
                val isVariant: Boolean = (timersData?.nomeItemAssociated?.maxCombinations ?: 1) > 1
                val RCDName = this.labelCustomData?.itemRecipeResult?.itemAssignedDisplayName ?: timersData?.nomeItemAssociated?.displayName
                val itemName = if (isVariant) timersData?.nomeItemAssociated?.variantParentName else RCDName
                itOut = PrintableItem(
                    entityId = timersData?.nomeItemAssociated?.id,
                    entity = timersData?.nomeItemAssociated,
                    name = itemName ?: "",
                    labelTemplate = this.labelTemplate
                )
            }
            // Entities of any other type produce no item, so the list can be shorter than copies.
            itOut?.let { item -> mutableList.add(item) }
        }
        return mutableList
    }

    fun shouldReadRFID(): Boolean {
        // Both flags must be true; a null label size or a null commissionRFID counts as false.
        return this.labelSizeResult?.isRfid == true && commissionRFID == true
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PrintableBox) {
            // Compares the string forms of the two uuids.
            uuid.toString() == other.uuid.toString()
        } else {
            false
        }
    }

    // Based on the uuid alone, matching equals(); the other fields do not affect the returned value.
    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    fun shouldDisplayRealData(): Boolean {
        // In the CustomLabels module real data is shown only in preview; in every other module it
        // is always shown.
        return if (printableModule == OpsPrinterDevice.PrintableModule.CustomLabels) isPreview else true
    }
}

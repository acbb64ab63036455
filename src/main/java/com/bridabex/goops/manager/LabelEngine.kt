/*
 * Turns a PrintableBox into a label bitmap. getLabelBitmap first works out the print name and
 * price for the box's NomeItem or NomeExtra. It then picks a renderer in PrintLabelsManager by the
 * template's name. Any name outside that fixed list goes through drawLabel, which changes the
 * template in place before PrintLabelsManager draws it: it binds the entity, expands extra
 * placeholders inside QR code composite fields and fills nutrition fact values. Only that custom
 * path returns a template model along with the bitmap. The companion function checks, without an
 * instance, whether a stored template needs values filled in at print time.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.graphics.Bitmap
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatToMMDD
import com.bridabex.goops.utilities.toString2Digits
import java.util.UUID

/**
 * Each instance builds its own database handle, print manager and kiosk data manager from one
 * context. getLabelBitmap is the only public instance method.
 */
class LabelEngine(private val context: Context) {

    private val appDatabase = AppDatabase.getAppDatabase(context)
    private val printManager = PrintLabelsManager(context)
    /**
     * Used only to build nutritional panels from an entity's nutritionalPanelId.
     */
    private val kioskDataManger = KioskDataManager(context, appDatabase)

    companion object {
        // Returns whether the template with this id has a fill-at-print-time field, along with the
        // templates it looked at. That list has zero or one entry. It is empty, and the flag
        // false, when context is null or no row matches the id.
        fun getFillAtPrintTimeResult(context: Context?, labelTemplateId: String?): Pair<Boolean, ArrayList<NomeLabelTemplate>> {
            val labelTemplates =
                ArrayList<NomeLabelTemplate>()
            var hasFillAtPrintTime = false
            if (context != null) {
                val labelTemplate =
                    AppDatabase.getAppDatabase(context).nomeLabelTemplateDao()
                        .getLabelTemplateById(labelTemplateId)
                if (labelTemplate != null) {
                    labelTemplates.add(labelTemplate)
                }
                // Stops at the first template whose parsed model has a fill-at-print-time field;
                // with at most one template this loop runs once or not at all.
                for (labelTemplate in labelTemplates) {
                    val labelTemplateModel = Utilities.getLabelTemplateModel(
                        labelTemplate.json
                    )
                    if (CustomLabelsManager.containsFillAtPrintTime(labelTemplateModel)) {
                        hasFillAtPrintTime = true
                        break
                    }
                }
            }
            return Pair(hasFillAtPrintTime, labelTemplates)
        }
    }

    /**
     * Returns the bitmap and, only for templates drawn through drawLabel, the template model used.
     * The bitmap is null when a named branch does not handle the entity's type, for example a Qr
     * template with a NomeExtra entity.
     */
    fun getLabelBitmap(printableBox: PrintableBox): Pair<Bitmap?, LabelTemplateModel?> {
        var bitmap: Bitmap? = null
        // Stays 0f only when the entity is neither NomeItem nor NomeExtra. An item with no price
        // row makes it null, so the ?. calls below pass null to the renderers.
        var price: Float? = 0f
        var printName: String = ""
        // A new id on every call, passed only to the mtoAddOn renderer.
        val reportItemId = UUID.randomUUID().toString()
        var customLabelResult: Pair<Bitmap?, LabelTemplateModel?>? = null

        val entity = printableBox.entity
        val labelTemplate = printableBox.labelTemplate
        val labelTemplateName = labelTemplate?.name
        val primaryLanguageSelected = printableBox.primaryLanguageSelected
        val selectedMenuId = printableBox.selectedMenuId

        if (entity is NomeItem) {
            val itemSecPrintName = entity.secPrintName
            // The primary language, or a null or empty secondary name, falls back to printName, or
            // "" when that is null. With the secondary language selected and a non-empty
            // secPrintName, the secondary name is printed.
            printName = if (primaryLanguageSelected || itemSecPrintName.isNullOrEmpty()) (
                    entity.printName ?: ""
                    ) else itemSecPrintName

            // The price depends on the selected menu as well as the item and its variant parent.
            // It is null when no association row exists.
            val nomeItemPrice = appDatabase.nomeMenuItemAssocDao()
                .getNomeItemPrice(selectedMenuId, entity.id, entity.variantParentId)
            price = nomeItemPrice?.price
        } else if (entity is NomeExtra) {
            printName =
                if (primaryLanguageSelected || entity.secPrintName == null || entity.secPrintName!!.isEmpty()) (
                        entity.printName ?: ""
                        ) else entity.secPrintName ?: ""

            // Extras carry their own price, so no menu lookup is made for them.
            price = entity.price
        }

        // Names are matched exactly and case-sensitively. A null name, meaning no template,
        // reaches the final else.
        when (labelTemplateName) {
            "Qr" -> {
                if (entity is NomeItem) {
                    // The code is itemCode followed by each extra's code in list order, skipping
                    // null codes. For example, itemCode "A1" with extra codes "B", null and "C"
                    // gives "A1BC".
                    var code = entity.itemCode ?: ""
                    // Every extra's entity must be a NomeExtra, or this cast throws
                    // ClassCastException.
                    val extras = printableBox.extras.map { it.entity as NomeExtra }
                    for (extra in extras) {
                        extra.code?.let {
                            code += it
                        }
                    }
                    // This renderer also gets the price with two digits, the copy count and the
                    // language flag.
                    bitmap = printManager.print2x1(
                        labelTemplateName,
                        entity,
                        price?.toString2Digits(),
                        ArrayList(extras),
                        code,
                        printableBox.copies,
                        "Qr",
                        printableBox.primaryLanguageSelected,
                    )
                }
            }

            "Qr2.2" -> {
                if (entity is NomeItem) {
                    val extras = printableBox.extras.map { it.entity as NomeExtra }
                    var code = entity.itemCode ?: ""
                    for (extra in extras) {
                        extra.code?.let {
                            code += it
                        }
                    }
                    // Unlike Qr, this renderer gets no price, copy count, language flag or print
                    // name.
                    bitmap = printManager.printQr2Label(entity, code, ArrayList(extras))
                }
            }

            else -> when (labelTemplateName) {
                "MTO" -> bitmap =
                    printManager.printMtoLabel(
                        printName,
                        price?.toString2Digits(),
                        null,
                        printableBox.date.formatToMMDD(),
                    )

                "mtoAddOn" -> {
                    // Both entity types send the same arguments, except that an item sends
                    // itemCode and an extra sends code. The nutritional branches below follow the
                    // same split.
                    if (entity is NomeItem) {
                        // Only this renderer receives the per-call reportItemId.
                        bitmap = printManager.printSevenElevenAddsOnLabel(
                            entity.id,
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.itemCode,
                            entity.shelfLifeHours,
                            printableBox.copies,
                            reportItemId,
                            printableBox.date,
                            "mtoAddOn",
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printSevenElevenAddsOnLabel(
                            entity.id,
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.code,
                            entity.shelfLifeHours,
                            printableBox.copies,
                            reportItemId,
                            printableBox.date,
                            "mtoAddOn",
                        )
                    }
                }

                "Nutritional Label" -> {
                    if (entity is NomeItem) {
                        // The nutritional panel is rebuilt from the entity's nutritionalPanelId on
                        // each call.
                        bitmap = printManager.printNutritionalFacts(
                            entity.id,
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.itemCode,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printNutritionalFacts(
                            entity.id,
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.code,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    }
                }

                "Nutritional_CircleK" -> {
                    if (entity is NomeItem) {
                        // Unlike Nutritional Label, this renderer gets no entity id. labelType is
                        // still passed as "Nutritional Label".
                        bitmap = printManager.printNutritionalFactsCircleK(
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.itemCode,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printNutritionalFactsCircleK(
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.code,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    }
                }

                "AwPrepping" -> {
                    // Only the name and shelf life reach this renderer. Price, code and date are
                    // not used.
                    if (entity is NomeItem) {
                        bitmap = printManager.printAwPreppingLabel(
                            printName,
                            entity.shelfLifeHours,
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printAwPreppingLabel(printName, entity.shelfLifeHours)
                    }
                }

                "BilingualMGM", "SimplifiedMGM" -> {
                    // The template name is passed on, so one renderer serves both the bilingual
                    // and simplified names.
                    if (entity is NomeItem) {
                        bitmap = printManager.printMGMLabel(
                            labelTemplateName,
                            printName,
                            entity.shelfLifeHours,
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printMGMLabel(
                            labelTemplateName,
                            printName,
                            entity.shelfLifeHours,
                        )
                    }
                }

                "Nutritional EBT Eligible" -> {
                    if (entity is NomeItem) {
                        // Takes the same arguments as the Nutritional Label branch.
                        bitmap = printManager.printNutritionalEBTEligible(
                            entity.id,
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.itemCode,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printNutritionalEBTEligible(
                            entity.id,
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.code,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    }
                }

                "Nutritional Linear" -> {
                    if (entity is NomeItem) {
                        // Only the nutritional panel is passed. Name, price and copies are not
                        // used.
                        bitmap = printManager.printNutritionalPanelLinear(
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printNutritionalPanelLinear(
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                        )
                    }
                }

                "Nutritional Tabular" -> {
                    if (entity is NomeItem) {
                        bitmap = printManager.printNutritionalPanelTabular(
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printNutritionalPanelTabular(
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                        )
                    }
                }

                "SFSGPrePrintedNF" -> {
                    if (entity is NomeItem) {
                        // Takes the same arguments as the Nutritional_CircleK branch.
                        bitmap = printManager.printSfsgPrePrintedLabelView(
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.itemCode,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    } else if (entity is NomeExtra) {
                        bitmap = printManager.printSfsgPrePrintedLabelView(
                            printName,
                            price?.toString2Digits(),
                            entity.netWeightValue,
                            entity.code,
                            entity.shelfLifeHours,
                            kioskDataManger.buildNutritionalPanel(entity.nutritionalPanelId),
                            printableBox.copies,
                            date = printableBox.date,
                            labelType = "Nutritional Label",
                        )
                    }
                }

                "nameOnly" -> bitmap = printManager.printNameOnly(printName)

                // Any other template is drawn as a custom label. Without a template the bitmap
                // stays null, and the caller has to handle a null bitmap.
                else -> if (printableBox.labelTemplate != null) {
                    // The only place customLabelResult is set, so the model in the result is
                    // non-null only for custom-drawn labels.
                    customLabelResult = drawLabel(printableBox)
                    bitmap = customLabelResult.first
                }
            }
        }

        // The safe call leaves the second value null whenever drawLabel did not run.
        return Pair(bitmap, customLabelResult?.second)
    }

    /**
     * Changes the box's template object itself before drawing, so the bound entity, the expanded
     * composite fields and any fact values stay on it after the call.
     */
    private fun drawLabel(printableBox: PrintableBox): Pair<Bitmap?, LabelTemplateModel?> {
        // Binds the box's entity to the template through CustomLabelsManager's extension. This is
        // skipped when the template is null.
        printableBox.labelTemplate?.let { with(CustomLabelsManager) { it.addEntities(printableBox.entity) } }

        val extras = printableBox.extras.map { it.entity as NomeExtra }
        // Expansion runs only when the box has extras. With no extras, any NomeExtra placeholders
        // stay in the composite fields unchanged.
        if (extras.isNotEmpty()) handleExtraCompositeFields(printableBox.labelTemplate, ArrayList(extras))

        // Fact values are looked up only when none are set yet and the template has at least one
        // widget. Values already on labelCustomData are reused as they are.
        if ((printableBox.labelCustomData.factValues == null)) {
            printableBox.labelTemplate?.widgets?.let {
                if (it.isNotEmpty()) {
                    printableBox.labelCustomData.factValues =
                        CustomLabelsManager.getNutritionalFactValues(context, printableBox.entity)
                }
            }
        }

        // Drawing comes last, so the renderer sees the template with the entity bound and the
        // placeholders expanded.
        return printManager.drawLabel(printableBox)
    }

    /**
     * Replaces each NomeExtra placeholder in the composite fields of QR code barcode elements with
     * one copy per extra. Each copy is bound to that extra as a menuItem entity and repeated
     * nbCopies times.
     */
    private fun handleExtraCompositeFields(
        labelTemplateModel: LabelTemplateModel?,
        extras: ArrayList<NomeExtra>,
    ) {
        // Shared across all elements, so every LabelEntityModel made in one call gets its own id,
        // counting up from 0.
        var id = 0

        labelTemplateModel?.elements?.forEach { item ->
            var itemCount = 0
            // Keyed by each placeholder's original index. Insertion order is ascending index,
            // which getItemPosition relies on when it shifts positions.
            val compositeFieldsToAdd = LinkedHashMap<Int, ArrayList<LabelItemModel>>()

            // The format comparison ignores case. The type must be exactly "barcode".
            if (item.type == "barcode" && item.format.equals("QRCode", ignoreCase = true)) {
                item.compositeFields?.let {
                    for ((index, field) in it.withIndex()) {
                        field.type?.let { type ->
                            if (type.contains("NomeExtra.")) {
                                val compositeFieldToAdd = ArrayList<LabelItemModel>()
                                // Every list built for one element has the same size, the sum of
                                // the extras' nbCopies, because each is built from the same
                                // extras.
                                extras.forEach { extra ->
                                    val copyItemNbCopies = extra.nbCopies
                                    // One copy per extra. Repeating it adds the same instance
                                    // nbCopies times, and an nbCopies of 0 adds none.
                                    val copiedField = field.copy()
                                    copiedField.isEntityItem = true
                                    copiedField.entityType = "menuItem"
                                    copiedField.type?.let { entityType ->
                                        val entity =
                                            LabelEntityModel(
                                                id = id,
                                                placeholder = entityType,
                                                type = "menuItem",
                                            )
                                        entity.selectedEntity = extra
                                        copiedField.entity = entity

                                        repeat(copyItemNbCopies) {
                                            compositeFieldToAdd.add(copiedField)
                                        }
                                        // The id advances only when the copy's type is non-null,
                                        // since that is the only case where an entity is created.
                                        id++
                                    }
                                }
                                // A list is stored even when it ends up empty, so its placeholder
                                // is still removed and the shift still counts.
                                compositeFieldsToAdd[index] = compositeFieldToAdd
                            }
                        }
                    }
                }

                // Keeps only fields with a non-null type that does not contain "NomeExtra.".
                // Fields with a null type are dropped too, because null == false is false.
                item.compositeFields =
                    item.compositeFields?.filterTo(ArrayList()) { it.type?.contains("NomeExtra.") == false }
                // Example: fields [A, X, B, Y] where X and Y are placeholders, with two extras of
                // one copy each. The filter leaves [A, B]. X's list goes in at 1 + 1*0 = 1, giving
                // [A, X1, X2, B]. Y's list goes in at 3 + 1*1 = 4, giving [A, X1, X2, B, Y1, Y2].
                compositeFieldsToAdd.forEach { (index, fields) ->
                    val newPosition = getItemPosition(index, fields.size, itemCount)
                    item.compositeFields?.addAll(newPosition, fields)
                    // Counts the lists inserted so far in this element, which getItemPosition uses
                    // to shift later positions.
                    itemCount++
                }
            }
        }
    }

    // Original index shifted by the fields already inserted before it, less the placeholder each replaced
    private fun getItemPosition(
        position: Int,
        arraySize: Int,
        itemCount: Int,
    ): Int = position + (arraySize - 1) * itemCount
}

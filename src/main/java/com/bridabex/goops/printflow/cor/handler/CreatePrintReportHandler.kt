/*
 * Builds a print report for the entity in the request's printable box and stores it unless the job
 * is a preview, then hands the request to the next handler. handle works out the expiry date and
 * gathers the box's label data. createPrintReport fills the report's names, keys and price
 * according to the entity's type and the selected language. Operator fields come from the portal
 * session while it is live, or from stored preferences otherwise. The report and its id are
 * written back onto the printable box before the chain continues, so later handlers read the
 * report from there.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.manager.ADPrinterManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.dao.PrintReportDao
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.copyAndAddMinutes
import com.bridabex.goops.utilities.sanitizePriceString
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Date
import java.util.UUID

class CreatePrintReportHandler(appContext: Context) : PrintCoRHandler(appContext), SessionManager.SessionManagerCallback {

    private val appDatabase = AppDatabase.getAppDatabase(appContext)
    /**
     * The session manager is created with this handler as its callback, so
     * getOperatorSessionLength below supplies its session length.
     */
    private val nomeSessionManager = SessionManager(appContext, this)

    override fun handle(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        val printableBox = coRRequest.printableBox

        val itemToPrint = printableBox.entity
        // Expiry is the print date plus the shelf life in minutes, as the label shows it: a
        // shelfLifeHours of 2.7 gives 162 minutes. A null shelf life gives an expiry equal to the
        // print date.
        var expiryDate = if (itemToPrint is NomeItem) {
            printableBox.date.copyAndAddMinutes(
                ((itemToPrint.shelfLifeHours
                    ?: 0f) * 60.0).toInt()
            )
        } else if (itemToPrint is NomeExtra) {
            printableBox.date.copyAndAddMinutes(
                ((itemToPrint.shelfLifeHours
                    ?: 0f) * 60.0).toInt()
            )
        } else if (itemToPrint is TimerInfo) {
            // For timers the expiry is the timer's own end date, which is null when the timer
            // itself is missing.
            itemToPrint.timer?.endDate
        } else {
            // Any other entity, such as prepping data, gets an expiry equal to the print date.
            printableBox.date
        }


        val printReport = createPrintReport(
            item = itemToPrint,
            nbPrintedLabels = printableBox.copies,
            date = printableBox.date,
            labelType = printableBox.labelTemplate?.name,
            expiryDate = expiryDate,
            selectedMenuId = printableBox.labelCustomData.selectedMenuId,
            isReprint = printableBox.isReprint,
            itemCustomPrice = printableBox.labelCustomData.itemCustomPrice,
            itemRecipeResult = printableBox.labelCustomData.itemRecipeResult,
            priceResult = printableBox.labelCustomData.priceResult,
            recipeSizeResult = printableBox.labelCustomData.recipeSizeResult,
            numberOfRecipeSizes = printableBox.labelCustomData.numberOfRecipeSizes,
            reportId = printableBox.reportId,
            displayWidth = printableBox.labelSizeResult?.toStringWidth(),
            displayHeight = printableBox.labelSizeResult?.toStringHeight(),
            isPreview = printableBox.isPreview,
            parentReportID = printableBox.parentReportId
        )
        // Writing the report back lets later handlers use it. reportId is replaced by the new
        // report's id, so after a reprint looked up by an old id the box points at the newly
        // created report.
        printableBox.printReport = printReport
        printableBox.reportId = printReport.id

        next(coRRequest, coRResult, callback)
    }

    /**
     * The report's id is always a fresh random UUID; an incoming reportId is only used to look up
     * a stored report whose name, key and price are reused. Fields a branch does not set stay
     * null, and an unmatched item type yields a report holding only the operator, date, store and
     * label fields.
     */
    private fun createPrintReport(
        item: Any?,
        nbPrintedLabels: Int,
        date: Date?,
        labelType: String?,
        expiryDate: Date?,
        selectedMenuId: String?,
        isReprint: Boolean,
        itemCustomPrice: LabellingViewModel.PriceValue?,
        itemRecipeResult: ItemRecipeResult?,
        priceResult: PriceResult?,
        recipeSizeResult: RecipeSizeResult?,
        numberOfRecipeSizes: Int?,
        reportId: String?,
        displayWidth: String?,
        displayHeight: String?,
        isPreview: Boolean?,
        parentReportID: String?
    ): PrintReportEntity {
        val reportPrintDao: PrintReportDao = appDatabase.printReportDao()
        val tenantManagerGoOps = TenantManagerGoOps.currentTenant(appContext)
        val brandID: String? = tenantManagerGoOps?.key
        val storeNumber: String? = StoreManagerGoOps.currentStoreNumberForDisplayAD(appContext)

        // Defaults to true, so without a stored choice every name and caption uses the primary
        // language.
        val primaryLanguageSelected = TerminalSharedPreferences.getInstance(appContext)
            .getBoolean(
                "PREFS_APP_PRIMARY_LANG_SELECTED",
                true
            )

        var mUUID: String = UUID.randomUUID().toString()

        var itemId: String? = null
        var variantParentId: String? = null
        var itemName: String? = null
        var variantParentName: String? = null
        var printedKey: String? = null
        var pricePad: String? = null
        var type: String? = null
        var soldItemReportID: String? = null
        var categoryId: String? = null
        var categoryName: String? = null

        var employeeName: String? = getEmployeeName()
        var employeeId: String? = getEmployeeId()

        // Prepping items use the inventory key as both item id and printed key, and carry no price
        // or category.
        if (item is PreppingItemData) {
            //KitchenPrintReport
            itemName = item.itemName
            itemId = item.inventoryItemKey
            printedKey = item.inventoryItemKey
            type = "Prepping/Thawing"
        } else if (item is NomeItem) {
            //KioskPrintReport
            val printReport: PrintReportEntity? =
                appDatabase.printReportDao().getPrintReportById(reportId)
            itemId = item.id

            var itemDisplayName: String? =
                if (itemRecipeResult?.itemAssignedPrintName != null) {
                    itemRecipeResult.itemAssignedPrintName
                } else {
                    item.displayName
                }

            // The size is appended only when the recipe has more than one size and the size has a
            // name, e.g. "Wrap" with two sizes and size "Large" becomes "Wrap - Large".
            if (numberOfRecipeSizes != null && numberOfRecipeSizes > 1 && !recipeSizeResult?.size?.name.isNullOrEmpty()) {
                itemDisplayName =
                    itemDisplayName + " - " + recipeSizeResult?.size?.name
            }

            var secItemDisplayName: String? = if (itemRecipeResult?.itemAssignedSecPrintName != null) {
                itemRecipeResult.itemAssignedSecPrintName
            } else {
                item.secDisplayName
            }

            // Same suffix for the secondary name, but only when it is non-empty, so an empty
            // secondary name stays empty and falls back below.
            if (numberOfRecipeSizes != null && numberOfRecipeSizes > 1 && !recipeSizeResult?.size?.name.isNullOrEmpty() && !secItemDisplayName.isNullOrEmpty()) {
                secItemDisplayName = secItemDisplayName + " - " + recipeSizeResult?.size?.name
            }

            // Order: the stored report's name, else the primary name when the primary language is
            // selected, else the secondary name if non-empty, falling back to the primary name.
            itemName = printReport?.itemName ?: if (primaryLanguageSelected) {
                itemDisplayName
            } else {
                secItemDisplayName.let {
                    if (!it.isNullOrEmpty()) secItemDisplayName
                    else itemDisplayName
                }
            }

            variantParentName = if (primaryLanguageSelected) {
                item.variantParentName
            } else {
                item.secVariantParentName.let {
                    if (!it.isNullOrEmpty()) item.secVariantParentName else item.variantParentName
                }
            }
            // A price caption or name in the selected language becomes the variant parent name and
            // clears itemName to an empty string, overriding even a name reused from a stored
            // report; the caption wins over the name.
            if (priceResult != null) {
                if (primaryLanguageSelected) {
                    if (!priceResult.caption.isNullOrEmpty()) {
                        variantParentName = priceResult.caption
                        itemName = ""
                    } else if (!priceResult.name.isNullOrEmpty()) {
                        variantParentName = priceResult.name
                        itemName = ""
                    }
                } else {
                    if (!priceResult.secCaption.isNullOrEmpty()) {
                        variantParentName = priceResult.secCaption
                        itemName = ""
                    } else if (!priceResult.secName.isNullOrEmpty()) {
                        variantParentName = priceResult.secName
                        itemName = ""
                    }
                }
            }

            // Printed key order: stored report, then the price's barcode, then the item code.
            printedKey = printReport?.printedKey
                ?: (priceResult?.barcode ?: item.itemCode)

            variantParentId = item.variantParentId

            val languageRegionCode: String = Utilities.getSelectedLanguageRegionCode(
                selectedMenuId,
                appContext
            )
            // Price order: stored report price, then the custom price formatted for the menu's
            // language region, then the menu association price for this item and variant parent;
            // it is sanitized when the entity is built.
            pricePad = printReport?.price ?: if (itemCustomPrice != null) {
                itemCustomPrice.getDisplayPrice(languageRegionCode)
            } else {
                appDatabase.nomeMenuItemAssocDao()
                    .getNomeItemPrice(selectedMenuId, item.id, item.variantParentId)?.price?.toString()
            }
            type = "Kiosk"

            // Category comes from application-wide values set elsewhere, with the secondary name
            // falling back to the primary when empty.
            categoryName = if (primaryLanguageSelected) {
                SubWayApplication.categoryValue
            } else {
                if (!SubWayApplication.secCategoryValue.isNullOrEmpty()) {
                    SubWayApplication.secCategoryValue
                } else {
                    SubWayApplication.categoryValue
                }
            }
            categoryId = SubWayApplication.categoryId


            ZYLog.logLine(
                "Creating print report: $mUUID for item ${item.variantParentName}",
                ADPrinterManager::class.java.simpleName,
                ""
            )

        } else if (item is TimerInfo) {
            //TimerPrintReport
            mUUID = UUID.randomUUID().toString()
            val timer: Timer? = item.timer
            itemId = timer?.id
            itemName = item.name
            type = "Timer"

            // The timer's id finds an earlier report, and when one exists its employee fields
            // replace the current operator's, so the label keeps the original operator.
            val printReport: PrintReportEntity? = reportPrintDao.getPrintReportByItemID(itemId)
            if (printReport != null) {
                employeeId = printReport.employeeId
                employeeName = printReport.employeeName
            }
        } else if (item is NomeExtra) {
            itemId = item.id
            itemName = if (!primaryLanguageSelected) {
                if (!item.secDisplayName.isNullOrEmpty()) item.secDisplayName else item.displayName
            } else {
                item.displayName
            }
            printedKey = item.code
            pricePad = item.price?.toString()
            // Extras link to the report of the item they were sold with through the parent report
            // id.
            soldItemReportID = parentReportID
            type = "Kiosk"
        }

        val selectedLocationId = SubWayApplication.selectedLocationId
        // Store number of the selected location, found among the stores listed for the current
        // store number; null when no location is selected or none matches.
        val nomeStoreNumber: String? = if (selectedLocationId != null) {
            AppDatabase.getAppDatabase(
                SubWayApplication.getAppContext()
            ).nomeStoreDao().getStores(storeNumber)
                .firstOrNull { it.id == selectedLocationId }
                ?.storeNumber
        } else null

        var printReport =
            PrintReportEntity(
                mUUID,
                employeeName,
                employeeId,
                selectedMenuId,
                itemName,
                variantParentName,
                itemId,
                variantParentId,
                printedKey,
                date?.time,
                nbPrintedLabels,
                storeNumber,
                pricePad?.sanitizePriceString(),
                type,
                soldItemReportID,
                labelType,
                brandID,
                expiryDate?.time,
                isReprint,
                nomeStoreNumber,
                Utilities.getSyncStatus(appContext, 0),
                displayWidth,
                displayHeight,
                categoryId,
                categoryName
            )

        // A null isPreview counts as a real print, so the report is inserted.
        if (isPreview != true) {
            reportPrintDao.insert(printReport)
            ZYLog.logLine(
                "Creating print report completed :$mUUID",
                ADPrinterManager::class.java.simpleName,
                ""
            )
        } else {
            // Previews are not stored; take the display size from the item's label template
            var labelId: String? = ""
            if (item is NomeItem) {
                labelId = item.labelTemplateId
            } else if (item is NomeExtra) {
                labelId = item.labelTemplateId
            }
            // Both sizes become null when the template has no label size; with no template id, the
            // sizes passed in are kept.
            if (!labelId.isNullOrEmpty()) {
                val labelSize = AppDatabase.getAppDatabase(appContext).nomeLabelSizesAssoc().getLabelSizes(labelId).firstOrNull()
                printReport.displayHeight = labelSize?.toStringHeight()
                printReport.displayWidth = labelSize?.toStringWidth()
            }
        }

        return printReport
    }

    /**
     * Portal-connected devices with a live session use the session operator; otherwise, including
     * after the session expires, the operator name saved in shared preferences is used.
     */
    private fun getEmployeeName(): String? {
        return if (Flavor.isConnectedToPortal()) {
            if (!nomeSessionManager.isExpiredSession) {
                nomeSessionManager.sessionOperatorName
            } else {
                AppSharedPreferences.getInstance(appContext).operatorName
            }
        } else {
            AppSharedPreferences.getInstance(appContext).operatorName
        }
    }

    /**
     * Same source order as getEmployeeName, returning the session user's public id or the saved
     * operator id.
     */
    private fun getEmployeeId(): String? {
        return if (Flavor.isConnectedToPortal()) {
            if (!nomeSessionManager.isExpiredSession) {
                nomeSessionManager.sessionUserPublicID
            } else {
                AppSharedPreferences.getInstance(appContext).operatorID
            }
        } else {
            AppSharedPreferences.getInstance(appContext).operatorID
        }
    }

    /**
     * Session length for the session manager: the portal user session in seconds when connected to
     * the portal, otherwise the user-default timeout.
     */
    override fun getOperatorSessionLength(): Int? {
        return if (Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        } else {
            UserDefaultManager.getUserSessionTimeOut()
        }
    }
}

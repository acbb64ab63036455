/*
 * Sends a rendered label bitmap to a printer backend and reports the outcome through a
 * PrintCommandCallback. The backend is chosen from the app flavor, the device's printer type and
 * the runtime type of the tray id. The class also renders a PrintableBox through LabelEngine and
 * records a preview entry, queries tray status through the application-wide helper, and resolves
 * the operator name and id from either the portal session or shared preferences. For Zebra RFID
 * prints, scanned EPCs collect in epcList across recursive printBitmap calls. The list is cleared
 * only after the callback has received it.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.graphics.Bitmap

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.printer.PrinterResult
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.PrintableModuleOptions
import com.bridabex.goops.printer.PrinterIdentifier
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.handler.BaseCoRHandler
import com.bridabex.goops.printflow.cor.handler.SaveLabelBitmapHandler
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCommandCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Date
import java.util.UUID

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ADPrinterManager(val context: Context) : SessionManager.SessionManagerCallback {

    /**
     * Created with this object as its callback, so the session manager takes its session length
     * from getOperatorSessionLength.
     */
    private val nomeSessionManager = SessionManager(context, this)
    private val appDatabase = AppDatabase.getAppDatabase(context)
    private val labelEngine = LabelEngine(context)

    /**
     * Uses the portal user session in seconds when connected to the portal, and otherwise the
     * locally configured timeout; either source may yield null.
     */
    override fun getOperatorSessionLength(): Int? {
        return if (Flavor.isConnectedToPortal())
            Utilities.getPortalUserSessionInSeconds() else UserDefaultManager.getUserSessionTimeOut()
    }
    /**
     * Holds the EPC strings returned by Zebra print callbacks during one RFID print job; recursive
     * printBitmap calls add to this same list.
     */
    internal val epcList = arrayListOf<String>()
    /**
     * Coroutine exception handler that prints the stack trace, sends a log line and the exception
     * to Crashlytics, writes to ZYLog and sets the persisted syncDbErrorMessage flag to 1.
     */
    private val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            exception.printStackTrace()
            crashlytics.log("Error while trying to save nome sync data exception: $exception")
            crashlytics.recordException(exception)
            exception.printStackTrace()
            ZYLog.log("Error while trying to save nome sync data exception: $exception")
            AppSharedPreferences.getInstance(this@ADPrinterManager.context).syncDbErrorMessage = 1
            exception.printStackTrace()
        }
    }


    /**
     * A null bitmap returns at once, and the callback is never invoked in that case. Dispatch
     * order: the Boha flavor with a non-emulator printer goes first, then String tray ids by
     * printer type, falling back to the GL SDK.
     */
    fun printBitmap(
        tray: OpsPrinterDevice.Tray?,
        printerDevice: OpsPrinterDevice?,
        bitmap: Bitmap?,
        copies: Int,
        date: Date?,
        labelResult: LabelTemplateModel? = null,
        shouldScanRfid: Boolean = false,
        macAddress: String? = null,
        printType: Parameters.PrintType? = Parameters.PrintType.PREPPING_TIMERS,
        printableModuleOptions: PrintableModuleOptions? = null,
        callback: PrintCommandCallback
    ) {

        if (bitmap == null)
            return

        // The tray id is checked by runtime type: a Double id is used as a numeric tray index, and
        // a String id selects the per-type branches below.
        val side = tray?.id
        // The tray index is the Double id truncated to Int, or 0 when the id is not a Double.
        // Success is reported right after printCurrentLabel, without looking at any result from
        // it.
        if (Flavor.isBohaOps() && printerDevice?.getPrinterTypeId() != PrinterType.emulatorPrinterType.id) {
            val helper = PrinterSDKFactory().getTBPrinterSDK()
            helper.printCurrentLabel(
                if (side is Double) side.toInt() else 0,
                bitmap,
                copies,
                date.toString()
            )
            callback.onPrintCommandExecuted(true, null)
        } else if (side is String) {
            when {
                PrinterIdentifier.isADPrinter(printerDevice?.type) -> {
                    // The AD SDK's print return value is passed straight through as the success
                    // flag.
                    callback.onPrintCommandExecuted(
                        PrinterSDKFactory().getADPrinterSDK().print(
                            this@ADPrinterManager.context,
                            bitmap,
                            copies,
                            side,
                            tray,
                            labelResult,
                        ),
                        null
                    )
                }

                // The lambda receives the EPC read for the print, or null. Without RFID scanning,
                // the callback fires on the first invocation for all copies. With scanning and
                // copies = 3: the first call gives copiesLeft = 2 and recurses with 2, then 1,
                // then copiesLeft = 0 delivers the callback with every EPC gathered so far.
                PrinterIdentifier.isZebraPrinter(printerDevice?.type) -> {
                    PrinterSDKFactory().getZBPrinterSDK().print(
                        context,
                        bitmap,
                        printerDevice,
                        copies,
                        shouldScanRfid,
                        labelResult
                    ) { epc: String? ->
                        val copiesLeft = copies - 1

                        // Null and empty EPCs are dropped, so the delivered list can be shorter
                        // than the number of copies.
                        epc?.let {
                            if (it.isNotEmpty())
                                epcList.add(it)
                        }

                        if (copiesLeft == 0 || !shouldScanRfid) {
                            callback.onPrintCommandExecuted(true, epcList)
                            epcList.clear()
                        }

                        // With RFID scanning, the remaining copies are printed one at a time
                        if (copiesLeft > 0 && shouldScanRfid) {
                            // The recursive call omits macAddress, printType and
                            // printableModuleOptions, so those fall back to their defaults.
                            printBitmap(
                                tray,
                                printerDevice,
                                bitmap,
                                copiesLeft,
                                date,
                                labelResult,
                                shouldScanRfid,
                                callback = callback
                            )
                        }
                    }
                }

                printerDevice?.type == "EMULATOR" -> {
                    // Uses the application context instead of the manager's own context for the
                    // bitmap-saving handler.
                    val context = SubWayApplication.getAppContext()

                    val emulatorHandler: BaseCoRHandler<PrintRequest,
                            PrintResult, PrintCoRException> = SaveLabelBitmapHandler(context)
                    val request = PrintRequest()
                    request.labelBitmap = bitmap
                    // Runs the save handler with a fresh request that carries only the bitmap;
                    // success is then reported regardless of the handler's result.
                    emulatorHandler.triggerHandler(
                        request,
                        PrintResult(),
                        null
                    )
                    callback.onPrintCommandExecuted(true, null)
                }

                else -> {
                    // Passes the GL SDK's print result as the success flag, with a default
                    // PrintableModuleOptions when none was given.
                    callback.onPrintCommandExecuted(
                        PrinterSDKFactory().getGLPrinterSDK().print(
                            this@ADPrinterManager.context,
                            bitmap,
                            copies,
                            printType,
                            printableModuleOptions ?: PrintableModuleOptions()
                        ),
                        null
                    )

                }
            }
        }
    }

    /**
     * Renders the label through LabelEngine and returns the first element of its pair. When the
     * bitmap is non-null and the entity is a NomeItem or NomeExtra, it also appends a LabelBitmap
     * to the box's preview list, which must be an ArrayList for the cast to succeed. Other entity
     * types get the bitmap back with no preview entry.
     */
    fun drawItemLabel(printableBox: PrintableBox): Bitmap? {
        val labelResult = labelEngine.getLabelBitmap(printableBox)
        val entity = printableBox.entity

        val mBitmap = labelResult.first
        if (mBitmap != null) {
            when (entity) {
                is NomeItem -> {
                    val id = entity.id
                    // The display name is resolved in order: price names, then recipe-assigned
                    // names, then the item's own names. Each level prefers the secondary name when
                    // the primary language is not selected and that name is non-empty. Example:
                    // with the primary language off, an empty price secName and a price name
                    // present, the price name is used; with a null priceResult, lookup moves on to
                    // the recipe names.
                    val displayName = (if (!printableBox.primaryLanguageSelected &&
                        !printableBox.labelCustomData.priceResult?.secName.isNullOrEmpty()
                    ) printableBox.labelCustomData.priceResult?.secName
                    else printableBox.labelCustomData.priceResult?.name)
                        ?: (if (!printableBox.primaryLanguageSelected &&
                            !printableBox.labelCustomData.itemRecipeResult?.itemAssignedSecDisplayName.isNullOrEmpty()
                        ) printableBox.labelCustomData.itemRecipeResult?.itemAssignedSecDisplayName
                        else printableBox.labelCustomData.itemRecipeResult?.itemAssignedDisplayName)
                        ?: (if (!printableBox.primaryLanguageSelected && !entity.secDisplayName.isNullOrEmpty())
                            entity.secDisplayName else entity.displayName)
                    val copies = printableBox.copies
                    val uuid = printableBox.labelTemplate?.copy()
                    val labelTemplateId = printableBox.labelTemplateId
                    // Both template flags default to false when the box has no label template.
                    val isWhiteLabelProduct =
                        printableBox.labelTemplate?.hasFillForAll() ?: false
                    val longLabel = printableBox.labelTemplate?.hasFillAtPrintTime() ?: false

                    (printableBox.previewResult.bitmaps as ArrayList<PrinterResult.LabelBitmap>).add(
                        PrinterResult.LabelBitmap(
                            id,
                            displayName,
                            copies,
                            mBitmap,
                            true,
                        uuid,
                            labelTemplateId,
                            isWhiteLabelProduct,
                            longLabel,
                            false
                        )
                    )
                }
                is NomeExtra -> {
                    val id = entity.id
                    // Extras use only their own names, and their entry passes false where items
                    // pass true.
                    val displayName =
                        if (!printableBox.primaryLanguageSelected && !entity.secDisplayName.isNullOrEmpty())
                            entity.secDisplayName else entity.displayName
                    val copies = printableBox.copies
                    val uuid = printableBox.labelTemplate?.copy()
                    val labelTemplateId = printableBox.labelTemplateId
                    val isWhiteLabelProduct =
                        printableBox.labelTemplate?.hasFillForAll() ?: false
                    val longLabel = printableBox.labelTemplate?.hasFillAtPrintTime() ?: false
                    (printableBox.previewResult.bitmaps as ArrayList<PrinterResult.LabelBitmap>).add(
                        PrinterResult.LabelBitmap(
                            id,
                            displayName,
                            copies,
                            mBitmap,
                            false,
                            uuid,
                            labelTemplateId,
                            isWhiteLabelProduct,
                            longLabel,
                            false
                        )
                    )
                }
            }
        }
        return labelResult.first
    }

    /**
     * Stores the category in static fields on SubWayApplication, so the values are visible
     * app-wide until set again.
     */
    fun setCategoryNames(id: String?, name: String?, secName: String?) {
        SubWayApplication.categoryId = id
        SubWayApplication.categoryValue = name
        SubWayApplication.secCategoryValue = secName
    }

    /**
     * Builds a placeholder PrintableBox with a random UUID, the current date, empty custom data,
     * one copy and the Settings module. Its tray is the first tray whose id equals trayId, or
     * null. If the application helper is null, no query runs and printerTrayInterface is never
     * called.
     */
    fun getTrayPrinterStatus(
        context: Context,
        opsPrinterDevice: OpsPrinterDevice?,
        trayId: Double,
        printerTrayInterface: TBPrinterSDKInterface.PrinterTrayInterface?
    ) {
        val uuid = UUID.randomUUID()
        val datePlaceholder = Date()
        val data = LabelCustomData()

        val mTray = opsPrinterDevice?.trays?.firstOrNull { it.id == trayId }
        val module = OpsPrinterDevice.PrintableModule.Settings

        val printableBox = PrintableBox(
            uuid,
            false,
            false,
            datePlaceholder,
            null,
            true,
            null,
            1,
            printerDevice = opsPrinterDevice,
            tray = mTray,
            labelCustomData = data,
            printableModule = module
        )

        SubWayApplication.helper?.getAllPrinterStatuses(printableBox,
            object : TBPrinterSDKInterface.PrinterStatusInterface {
                override fun onSuccess() {
                    // Forwards the tray status held in the box once the query succeeds.
                    printerTrayInterface?.onSuccess(printableBox.tray?.status)
                    // A tray reported as NOT_INSTALLED is disabled, after the caller has already
                    // been handed that status.
                    if (printableBox.tray?.status == Parameters.TrayStatus.NOT_INSTALLED) {
                        OpsPrinterDevice.disablePrinterTray(context, printableBox)
                    }
                }

                override fun onPrinterNotConnected() {
                    printerTrayInterface?.onError()
                }
            }, context)
    }

    /**
     * The session operator name is used only while connected to the portal with an unexpired
     * session; otherwise the name stored in shared preferences is returned.
     */
    fun getEmployeeName(): String? {
        return if (Flavor.isConnectedToPortal() && !nomeSessionManager.isExpiredSession) nomeSessionManager.sessionOperatorName else AppSharedPreferences.getInstance(
            context
        ).operatorName
    }

    /**
     * Falls back the same way as getEmployeeName, returning the session operator id or the stored
     * operator id.
     */
    fun getEmployeeId(): String? {
        return if (Flavor.isConnectedToPortal() && !nomeSessionManager.isExpiredSession) nomeSessionManager.sessionOperatorID else AppSharedPreferences.getInstance(
            context
        ).operatorID
    }
}

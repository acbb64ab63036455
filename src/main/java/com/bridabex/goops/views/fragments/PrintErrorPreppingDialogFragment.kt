/*
 * Shows a full-screen dialog that reports a printer error for the side stored in the sync
 * settings, and offers to retry or switch to another tray. newInstance sets the item, printer
 * status, label type and optional prepping data on the instance's fields before the dialog is
 * shown. onViewCreated reads those fields to pick a settings key, fill in the error text and
 * reveal switch buttons. Each tray button writes its side under that key and calls attemptToPrint.
 * attemptToPrint either builds a prepping label for PrintLabelsManager or passes a TimerInfo to
 * the app's print manager, then closes the dialog.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bridabex.goops.R
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.entity.printer.PrinterStatus
import com.bridabex.goops.interfaces.ShouldPrintInterface
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.PrintLabelsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.PrinterSDKFactory
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * Callers get this dialog only from the companion factories, which set its fields directly.
 */
class PrintErrorPreppingDialogFragment : DialogFragment() {

    /**
     * Callback that a first print of a prepping item has succeeded; attemptToPrint never calls it
     * when rePrint is true.
     */
    interface PrintCompleteInterface {
        fun onPrintComplete()
    }

    /**
     * Its runtime type picks both the settings key in onViewCreated and the print path in
     * attemptToPrint. It is lateinit, so it must be assigned before onViewCreated reads it.
     */
    lateinit var item: Any

    /**
     * Holds left, right and external status codes; compared with 24 and translated to text only
     * when the portal flavor is active.
     */
    private var printerStatus: PrinterStatus = PrinterStatus()

    /**
     * Passed unchanged to PrintLabelsManager.print; nothing in this dialog reads it otherwise.
     */
    private var labelType = 0

    /**
     * Raw sync setting compared with "Left", "Right" and "External". It stays null when item is
     * none of the three handled types, so no error text is set and no switch button is shown.
     */
    private var side: Any? = null

    private var preppingThawingItem: PreppingThawingItem? = null

    private var preppingProductConfiguration: PreppingProductsConfiguration? = null

    /**
     * Stays empty unless item matched one of the types in onViewCreated; the tray buttons write
     * the new side under this key.
     */
    private var userDefaultsKey = ""

    /**
     * When true, a stored prepping item supplies the user and time, and onPrintComplete is
     * skipped.
     */
    internal var rePrint: Boolean = false

    /**
     * Created in onViewCreated, so attemptToPrint's safe call does nothing while it is still null.
     */
    private var printerLabelsManager: PrintLabelsManager? = null

    internal var printCompleteInterface: PrintCompleteInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stretches the window over the whole screen with a transparent background, so the layout's
     * root view gets touches beyond the visible card.
     */
    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_print_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All setup inside this block runs only while the fragment has a context. The button
        // listeners further down are attached either way.
        context?.let { context ->

            printerLabelsManager = PrintLabelsManager(context)

            // Dismiss the dialog when a touch lands outside its content
            requireView().findViewById<RelativeLayout>(R.id.rootView)?.let { rootLayout ->
                rootLayout.setOnTouchListener(object : View.OnTouchListener {
                    // Gets the card's hit rectangle in root coordinates. A touch outside it
                    // dismisses the dialog. For example, if the card spans x 100 to 500, a touch
                    // at x 50 closes it. Returning true consumes every touch on the root.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        val hitRect = Rect()
                        val child =
                            requireView().findViewById<RelativeLayout>(R.id.parentRelativeLayout)
                        child.getHitRect(hitRect)
                        event?.let {
                            if (!hitRect.contains(event.x.toInt(), event.y.toInt())) {
                                if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
                            }
                        }
                        return true
                    }
                })
            }

            // Cancel and Done both only dismiss; neither prints nor notifies the callback.
            requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
                if (dialog != null) dialog!!.dismiss()
            }

            requireView().findViewById<Button>(R.id.btnDone).setOnClickListener {
                if (dialog != null) dialog!!.dismiss()
            }

            // A DeliveryOrder shares the prepping-label setting. A TimerInfo uses its own
            // timer-label setting.
            if (item is PreppingItemData) {
                side = UserDefaultManager.getSyncUserDefault("SETTINGS_PRINTERS_PREPPING_LABELS")
                userDefaultsKey = "SETTINGS_PRINTERS_PREPPING_LABELS"
            } else if (item is TimerInfo) {
                side = UserDefaultManager.getSyncUserDefault("SETTINGS_PRINTERS_TIMER_LABELS")
                userDefaultsKey = "SETTINGS_PRINTERS_TIMER_LABELS"
            } else if (item is DeliveryOrder) {
                side = UserDefaultManager.getSyncUserDefault("SETTINGS_PRINTERS_PREPPING_LABELS")
                userDefaultsKey = "SETTINGS_PRINTERS_PREPPING_LABELS"
            }

            // Error text and switch buttons are set only for the portal flavor; otherwise the
            // layout's defaults stay.
            if (Flavor.isConnectedToPortal()) {
                val printerCommandFactory =
                    PrinterSDKFactory()
                // This command set provides the statusCannotResolveDevice and externalPrinterId
                // values compared and passed below.
                val printer = printerCommandFactory.getTBPrinterCommands()

                // The first element of the translated pair is the text shown in brackets after the
                // side name.
                if (side == "Left") {
                    val statusLeft: Pair<String?, Int> =
                        Utilities.translateStatusCode(
                            context,
                            printerStatus.leftPrinterStatus
                        )

                    requireView().findViewById<TextView>(R.id.printErrorText)
                        ?.let { textView ->
                            textView.text = StringBuilder(
                                getString(R.string.left_side) + " (" + statusLeft.first + ")"
                            )
                        }

                    // The right tray is offered only when its status code is exactly 24; a null
                    // status never matches.
                    if (printerStatus.rightPrinterStatus != null && printerStatus.rightPrinterStatus == 24) {
                        requireView().findViewById<Button>(R.id.btnSwitchTrayRight)
                            .let { button ->
                                button.visibility = View.VISIBLE
                            }
                    }

                    // External is offered from the left side only when its status is 24 and its
                    // error code is 0.
                    if (printerStatus.externalPrinterStatus != null && printerStatus.externalPrinterStatus == 24
                        && printerStatus.externalPrinterErrorCode == 0
                    ) {
                        requireView().findViewById<Button>(R.id.btnSwitchTrayExternal).let { button ->
                            button.visibility = View.VISIBLE
                        }
                    }
                } else if (side == "Right") {
                    val statusRight: Pair<String?, Int> =
                        Utilities.translateStatusCode(
                            context,
                            printerStatus.rightPrinterStatus
                        )

                    requireView().findViewById<TextView>(R.id.printErrorText)?.let { textView ->
                        textView.text = StringBuilder(
                            getString(R.string.right_side) + " (" + statusRight.first + ")"
                        )
                    }

                    if (printerStatus.leftPrinterStatus != null && printerStatus.leftPrinterStatus == 24) {
                        requireView().findViewById<Button>(R.id.btnSwitchTrayLeft)
                            .let { button ->
                                button.visibility = View.VISIBLE
                            }
                    }

                    // From the right side, external is shown whenever its error code differs from
                    // the printer's cannot-resolve-device code, whatever its status.
                    if (printerStatus.externalPrinterErrorCode != printer.statusCannotResolveDevice) {
                        requireView().findViewById<Button>(R.id.btnSwitchTrayExternal).let { button ->
                            button.visibility = View.VISIBLE
                        }
                    }
                } else if (side == "External") {
                    // For external, the translation also gets the printer id, unlike the left and
                    // right cases.
                    val statusExternal: Pair<String?, Int> = Utilities.translateStatusCode(context,
                        printerStatus.externalPrinterStatus,
                        printer.externalPrinterId
                    )

                    requireView().findViewById<TextView>(R.id.printErrorText)?.let { textView ->
                        textView.text = StringBuilder(
                            getString(R.string.external_side) + " (" + statusExternal.first + ")"
                        )
                    }

                    if (printerStatus.leftPrinterStatus != null && printerStatus.leftPrinterStatus == 24) {
                        requireView().findViewById<Button>(R.id.btnSwitchTrayLeft)
                            .let { button ->
                                button.visibility = View.VISIBLE
                            }
                    }

                    if (printerStatus.rightPrinterStatus != null && printerStatus.rightPrinterStatus == 24
                    ) {
                        requireView().findViewById<Button>(R.id.btnSwitchTrayRight).let { button ->
                            button.visibility = View.VISIBLE
                        }
                    }
                }
            }

        }

        // Listeners are attached whether or not the buttons were made visible above. Each switch
        // stores the side text from Utilities.getStringEnglish under userDefaultsKey before
        // reprinting.
        requireView().findViewById<Button>(R.id.btnSwitchTrayLeft).let { button ->
            button.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(userDefaultsKey, Utilities.getStringEnglish(context, R.string.left))
                attemptToPrint()
            }
        }

        requireView().findViewById<Button>(R.id.btnSwitchTrayRight).let { button ->
            button.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(userDefaultsKey, Utilities.getStringEnglish(context, R.string.right))
                attemptToPrint()
            }
        }

        requireView().findViewById<Button>(R.id.btnSwitchTrayExternal).let { button ->
            button.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(
                    userDefaultsKey,
                    Utilities.getStringEnglish(context, R.string.external)
                )
                attemptToPrint()
            }
        }

        // Retry prints again without changing the stored side.
        requireView().findViewById<Button>(R.id.btnRetryPrint).let { button ->
            button.setOnClickListener {
                attemptToPrint()
            }
        }

    }

    /**
     * Builds and sends one print for the current item type, then closes the dialog for every type,
     * including those it does not print.
     */
    private fun attemptToPrint() {
        context?.let { context ->
            when {
                item is PreppingItemData -> {
                    val userName: String?
                    val time: Long
                    // A reprint with a stored item keeps that item's user, falling back to the
                    // operator name, and its completion time, falling back to now. Otherwise the
                    // current operator and time are used.
                    if (rePrint && preppingThawingItem != null) {
                        userName = preppingThawingItem?.userKey ?: AppSharedPreferences.getInstance(context)
                            .operatorName
                        time =
                            preppingThawingItem?.completedTimeLong?.let { it }
                                ?: run { System.currentTimeMillis() }
                    } else {
                        userName =
                            AppSharedPreferences.getInstance(context).operatorName
                        time = System.currentTimeMillis()
                    }

                    // The shelf life depends on the activity, the stored prepping item and the
                    // product configuration. The time data is the prepping set when the activity
                    // equals the prepping type, ignoring case, and the thawing set otherwise.
                    val label = PreppingThawingPrintItem(
                        itemName = (item as PreppingItemData).itemName,
                        activityType = (item as PreppingItemData).activity,
                        userKey = userName,
                        dateTime = time,
                        shelfLifeHours = Utilities.getShelfLife(
                            item as PreppingItemData,
                            (item as PreppingItemData).activity,
                            preppingThawingItem,
                            preppingProductConfiguration
                        ),
                        barcodeString = (item as PreppingItemData).product?.let {
                            // The barcode is made only when the item has a product. The third
                            // argument is false when the activity contains the thawing type name.
                            PreppingThawingManager.getBarCodeForPrinting(
                                it,
                                true,
                                !(item as PreppingItemData).activity.contains(context.resources.getString(R.string.type_thawing))
                            )
                        },
                        sourceMeasureCount = (item as PreppingItemData).sourceMeasureCount,
                        targetMeasureCount = (item as PreppingItemData).targetMeasureCount,
                        preppingThawingTimeData = if ((item as PreppingItemData).activity.equals(
                                getString(R.string.type_prepping),
                                true
                            )
                        )
                            (item as PreppingItemData).defaultPreppingTimeData
                        else
                            (item as PreppingItemData).defaultThawingTimeData,
                        printingString = (item as PreppingItemData).printingLabel
                    )

                    // The callback acts only when the pair's first value is true: it notifies on a
                    // first print, then dismisses. A not-connected printer is silently ignored.
                    printerLabelsManager?.print(
                        label,
                        labelType,
                        shouldPrintInterface = object : ShouldPrintInterface {
                            override fun onSuccess(shouldPrint: Pair<Boolean, PrinterStatus>) {
                                if (shouldPrint.first) {
                                    if (!rePrint) printCompleteInterface?.onPrintComplete()
                                    if (dialog != null) dialog!!.dismiss()
                                }
                            }

                            override fun onPrinterNotConnected() {

                            }
                        })
                }
                // Timer labels print only when hosted by SubOpsMainActivity, with the current
                // epoch milliseconds passed as a string.
                item is TimerInfo -> {
                    activity?.let { activity ->
                        if (activity is SubOpsMainActivity) {
                            (item as TimerInfo).let { item ->
                                SubWayApplication.printManager.printWithAccuops(
                                    activity,
                                    item,
                                    System.currentTimeMillis().toString()
                                )
                            }
                        }
                    }
                }
                else -> {}
            }
        }
        // Runs right after the print request is issued, without waiting for the success callback
        // above.
        if (dialog != null) dialog!!.dismiss()
    }

    companion object {
        /**
         * Shortcut for a first print: no stored prepping item, rePrint false, and no product
         * configuration.
         */
        fun newInstance(
            item: Any,
            printerStatus: PrinterStatus,
            labelType: Int,
            printCompleteInterface: PrintCompleteInterface? = null
        ): PrintErrorPreppingDialogFragment {
            return newInstance(item, printerStatus, labelType, null, printCompleteInterface = printCompleteInterface)
        }

        /**
         * Copies every argument straight onto the new fragment's fields. onViewCreated and
         * attemptToPrint rely on them, so they must be set before the dialog is shown.
         */
        fun newInstance(
            item: Any,
            printerStatus: PrinterStatus,
            labelType: Int,
            preppingThawingItem: PreppingThawingItem?,
            rePrint: Boolean = false,
            printCompleteInterface: PrintCompleteInterface? = null,
            preppingProductConfiguration: PreppingProductsConfiguration? = null
        ): PrintErrorPreppingDialogFragment {

            val frag = PrintErrorPreppingDialogFragment()
            frag.item = item
            frag.printerStatus = printerStatus
            frag.labelType = labelType
            frag.preppingThawingItem = preppingThawingItem
            frag.preppingProductConfiguration = preppingProductConfiguration
            frag.rePrint = rePrint
            frag.printCompleteInterface = printCompleteInterface

            return frag
        }
    }

    /**
     * The title feature is removed here because requestFeature must be called before the window's
     * content is set.
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}

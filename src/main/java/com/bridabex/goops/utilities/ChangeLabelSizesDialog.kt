/*
 * Lets an operator choose a label size for each printer side (left, right and, when the status
 * query reports one, external), showing each side's printer state and saving the picks to terminal
 * preferences on Apply. newInstance sets the inputs before the dialog is shown. onViewCreated
 * loads the store's sizes, flags which ones need a name, fills the header with any sizes required,
 * then calls updateList. updateList reads printer status and calls assignLabelSizes to build one
 * grid adapter per side. A two-second timer and bus events run updateList again; adapter taps
 * return through onLabelSizeClicked, and both subscriptions share compositeDisposable, which
 * onDestroy disposes.
 */
package com.bridabex.goops.utilities

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.adapters.LabelSizesAdapter
import com.bridabex.goops.customLabel.TrayLabelSize
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.entity.printer.PrinterStatus
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.PrinterSDKFactory
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateLabelSizeDialog
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ChangeLabelSizesDialog : DialogFragment(), LabelSizesAdapter.LabelSizeListener,
    PrinterDiscoveryDialog.PrinterDiscoverDialogListener {
    /**
     * Item whose size is shown in the header; when non-null, Apply also calls onLabelSideSelected
     * on the listener.
     */
    private var labelSizeOfItem: LabelSizeResult?  = null
    /**
     * Per-side sizes a pending print needs; when set, the header lists them and Apply reports a
     * selection.
     */
    private var sizesTryingToPrint: TrayLabelSize? = null
    /**
     * Store's label sizes, loaded once in onViewCreated; stays null when there is no context or
     * the DAO returns null, and then the grids get no layout manager and getSizeString returns
     * null.
     */
    private var sizesList: ArrayList<NomeLabelSizes>? = null
    private var externalLabelSizesAdapter: LabelSizesAdapter? = null
    private var leftLabelSizesAdapter: LabelSizesAdapter? = null
    private var rightLabelSizesAdapter: LabelSizesAdapter? = null
    /**
     * The three side ids hold only taps made in this session through onLabelSizeClicked; each
     * stays null until its grid is tapped, and Apply skips null ones.
     */
    private var leftSizeId: String? = null
    private var rightSizeId: String? = null
    private var externalSizeId: String? = null
    private var terminalSharedPrefs: TerminalSharedPreferences? = null
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var labelSizeDialogListener: LabelSizeDialogListener? = null
    private var shouldPrint: Boolean = false
    private var settingsAdapter: DetailsSettingsAdapter? = null
    /**
     * Grid count last laid out; it starts at 0, so the first assignLabelSizes always builds
     * adapters, and later refreshes rebuild them only when the count switches between 2 and 3.
     */
    private var gridCountPast = 0
    /**
     * Set only through newInstance; read in onViewCreated and passed to every adapter.
     */
    private var isLightTheme = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_change_label_sizes, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps cannot close the dialog, so it closes only through
        // dismissDialog from Cancel, Apply or the discovery dialog's cancel.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before content is added, which is why it sits here, before the
        // fragment attaches its view.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setGravity(Gravity.CENTER)
        // With no dimming, a transparent background and a full-screen window, the inflated layout
        // alone draws what the user sees.
        dialog.window?.setDimAmount(0f)
        dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return dialog
    }

    /**
     * Events are received on the main thread, so updateList can touch views; if getInstance
     * returns null nothing is subscribed, and the subscription ends when onDestroy disposes the
     * composite.
     */
    private fun registerToBus() {
        val mainBus = MainBus.getInstance()
        mainBus?.let {
            compositeDisposable.add(
                    mainBus.busObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {event ->
                                if(event is UpdateLabelSizeDialog) {
                                updateList()
                                }
                            }
            )
        }
    }

    /**
     * Finds the size with the same id in sizesList and returns its flag; when the list is null,
     * the item is null or no id matches, it falls back to true, so the name is shown.
     */
    private fun shouldDisplayName(labelSizeOfItem: LabelSizeResult?): Boolean {
        var shouldDisplayName: Boolean? = null
        shouldDisplayName = sizesList?.firstOrNull { sizeItem ->
            sizeItem.id == labelSizeOfItem?.id
        }?.shouldDisplayName


        return when {
            shouldDisplayName != null -> {
                shouldDisplayName
            }else -> {
            true
        }
        }
    }

    /**
     * Swaps the panel background and header text colour; it needs the view, so it runs from
     * onViewCreated, and does nothing when the fragment has no context.
     */
    private fun setLightTheme() {
        val mContext = context
        if (mContext != null) {
            requireView().findViewById<RelativeLayout>(R.id.parentRelativeLayout)?.setBackgroundResource(R.drawable.transparent_background_bordered_corners_white)
            requireView().findViewById<TextView>(R.id.txtLabelSizeOfThisItem)?.setTextColor( ContextCompat.getColor(mContext, R.color.black))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isLightTheme) {
            setLightTheme()
        }

        // Sizes come from the DAO for the current store number and are copied into an ArrayList so
        // the flags below can be set on them.
        sizesList = context?.let { AppDatabase.getAppDatabase(it).nomeLabelSizesDao().getLabelSizes(UserDefaultManager.getStoreNumber())?.let { list -> ArrayList(list) } }

        // A name is only shown for sizes whose dimensions and type are shared with another size
        sizesList?.let { sizes ->
            sizes.map {size->
                size.shouldDisplayName  = sizes.filter { sizeLabel ->
                    sizeLabel.displayWidth == size.displayWidth && sizeLabel.displayHeight == size.displayHeight && sizeLabel.labelType == size.labelType
                }.size != 1
            }
        }

        // Subscribes after sizesList and its flags are ready, so a refresh triggered by an event
        // builds grids from the loaded list.
        registerToBus()

        // Single-item case: shows the item's size, with the name only when another size shares its
        // width, height and type.
        if (labelSizeOfItem != null) {
            view.findViewById<LinearLayout>(R.id.layoutLabelSizeText)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtLabelSize)?.text = if (shouldDisplayName(labelSizeOfItem)) {
                labelSizeOfItem?.toStringWithName()
            } else labelSizeOfItem?.toString()
        }
        // Print case: overwrites the header prompt and joins the needed sizes; with only right "B"
        // and external "C" the text is "B  &  C", and with only left "A" it is "A".
        if (sizesTryingToPrint != null) {
            view.findViewById<LinearLayout>(R.id.layoutLabelSizeText)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.txtLabelSizeOfThisItem)?.text = getString(R.string.please_set_sizes)
            val textToDisplay = StringBuilder()
            sizesTryingToPrint?.leftSideSize?.let { leftSize ->
                textToDisplay.append(if (shouldDisplayName(leftSize)) {
                    leftSize.toStringWithName()
                } else leftSize.toString())
            }
            sizesTryingToPrint?.rightSideSize?.let { rightSize ->
                textToDisplay.append(
                    (if (shouldDisplayName(rightSize)) {
                        rightSize.toStringWithName()
                    } else rightSize.toString()).let {
                        // A separator is put before the right size only when a left size precedes
                        // it: a comma when an external size follows, otherwise an ampersand, so
                        // e.g. left "A", right "B", external "C" gives "A,  B  &  C".
                        if (sizesTryingToPrint?.leftSideSize != null) {
                            if (sizesTryingToPrint?.externalSideSize != null) ",  $it" else "  &  $it"
                        } else {
                            it
                        }
                    }
                )
            }
            // The external size gets an ampersand whenever a left or right size was written before
            // it.
            sizesTryingToPrint?.externalSideSize?.let { externalSize ->
                textToDisplay.append(
                    (if (shouldDisplayName(externalSize)) {
                        externalSize.toStringWithName()
                    } else externalSize.toString()).let {
                        if (sizesTryingToPrint?.rightSideSize != null || sizesTryingToPrint?.leftSideSize != null) {
                            "  &  $it"
                        } else {
                            it
                        }
                    }
                )
            }
            view.findViewById<TextView>(R.id.txtLabelSize)?.setText(textToDisplay)
        }

        // Preferences must be ready before updateList, since assignLabelSizes reads the stored
        // per-side ids from them; when this is null every grid starts with nothing selected.
        terminalSharedPrefs = context?.let { TerminalSharedPreferences.getInstance(it) }

        // The first refresh runs at once; without it the panels would stay unfilled until the
        // first timer tick.
        updateList()

        // Ticks every 2000 ms and is moved to the main thread before updateList touches views; the
        // timeInterval value is not used, only the tick.
        val disposable = Observable.interval(2000, TimeUnit.MILLISECONDS)
            .timeInterval()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateList() }
        compositeDisposable.add(disposable)

        // Cancel writes no preferences and only notifies the listener before closing.
        view.findViewById<Button>(R.id.btnCancel)?.onClick {
            labelSizeDialogListener?.onLabelSideCancelled()
            dismissDialog()
        }
        view.findViewById<Button>(R.id.btnApply)?.onClick {
            // Only a side picked in this session is saved; a side left untouched keeps its stored
            // size, which the grids showed as selected.
            leftSizeId?.let { terminalSharedPrefs?.saveString("SETTING_TRANSACT_LABEL_SIZE_LEFT", it) }
            rightSizeId?.let { terminalSharedPrefs?.saveString("SETTING_TRANSACT_LABEL_SIZE_RIGHT", it) }
            externalSizeId?.let { terminalSharedPrefs?.saveString("SETTING_TRANSACT_LABEL_SIZE_EXTERNAL", it) }
            // Redraws the settings list that opened this dialog so it shows the newly saved sizes.
            settingsAdapter?.notifyDataSetChanged()
            // The flag is set on every Apply, even when no side was changed.
            context?.let { AppSharedPreferences.getInstance(it).labelSizesAfterLogin = true }
            // The listener hears about a selection only when the dialog was opened for an item or
            // a print.
            if (labelSizeOfItem != null || sizesTryingToPrint != null) {
                labelSizeDialogListener?.onLabelSideSelected()
            }
            // A side not tapped gives null here, so the log reads, for example, "null for Left
            // side".
            val leftSideSize = getSizeString(leftSizeId)
            val rightSideSize = getSizeString(rightSizeId)
            val externalSideSize = getSizeString(externalSizeId)
            val shortFormLogs = "Sizes selected are $leftSideSize for Left side | $rightSideSize for Right side | $externalSideSize for External side"
            // The needed sizes are added to the log only when a header was shown, i.e. when an
            // item or tray sizes were passed in.
            val sizes = if (view.findViewById<LinearLayout>(R.id.layoutLabelSizeText).visibility == View.VISIBLE) {
                "Size(s) needed: ${view.findViewById<TextView>(R.id.txtLabelSize).text}"
            } else {
                ""
            }

            ZYLog.logLine(shortFormLogs, ChangeLabelSizesDialog::class.java.simpleName, sizes)
            dismissDialog()

        }

    }

    /**
     * Starts from two grids; if Utilities.isBohaSdkServiceInstalled returns non-null and a helper
     * exists, the status callback decides the count, otherwise every side is marked not ready in
     * red and two grids are used.
     */
    private fun updateList() {
        var gridCount = 2
        val mContext = context
        if (mContext != null) {
            if (Utilities.isBohaSdkServiceInstalled(mContext) != null) {

                if(SubWayApplication.helper != null) {
                    SubWayApplication.helper!!.getAllPrinterStatuses(object : TBPrinterSDKInterface.PrinterStatusInterface {
                        val transactPrinterCommands = PrinterSDKFactory().tbPrinterCommands
                        // Requires the host activity to be SubOpsMainActivity; this dialog is
                        // passed as listener, so cancelling discovery also closes it.
                        override fun onPrinterNotConnected() {
                            (activity as SubOpsMainActivity).showPrinterDiscoveryDialog(this@ChangeLabelSizesDialog)
                        }

                        override fun onSuccess(printerStatus: PrinterStatus?) {
                            // Three grids only when an external status exists and its error code
                            // is not the cannot-resolve code; for example, a null external status
                            // keeps 2 and hides the external panel.
                            if (printerStatus?.externalPrinterStatus != null && printerStatus.externalPrinterErrorCode != transactPrinterCommands.statusCannotResolveDevice) {
                                gridCount = 3
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.externalRelativeLayout)?.visibility = View.GONE
                            }

                            // Each translated status is a pair whose first value is the text put
                            // in parentheses and whose second is the text colour.
                            val leftPrinterStatus = Utilities.translateStatusCode(context, printerStatus?.leftPrinterStatus)
                            val rightPrinterStatus = Utilities.translateStatusCode(context, printerStatus?.rightPrinterStatus)
                            val externalPrinterStatus = Utilities.translateStatusCode(context, printerStatus?.externalPrinterStatus, transactPrinterCommands.externalPrinterId)
                            requireView().findViewById<TextView>(R.id.txtLeftSide)?.text = "${getString(R.string.left_side)} (${leftPrinterStatus.first})"
                            requireView().findViewById<TextView>(R.id.txtRightSide)?.text = "${getString(R.string.right_side)} (${rightPrinterStatus.first})"
                            requireView().findViewById<TextView>(R.id.txtExternalSide)?.text = "${getString(R.string.external_side)} (${externalPrinterStatus.first})"
                            requireView().findViewById<TextView>(R.id.txtLeftSide)?.setTextColor(leftPrinterStatus.second)
                            requireView().findViewById<TextView>(R.id.txtRightSide)?.setTextColor(rightPrinterStatus.second)
                            requireView().findViewById<TextView>(R.id.txtExternalSide)?.setTextColor(externalPrinterStatus.second)

                            assignLabelSizes(gridCount)
                        }
                    })
                }
            } else {
                requireView().findViewById<TextView>(R.id.txtLeftSide)?.text = "${getString(R.string.left_side)} (${getString(R.string.not_ready)})"
                requireView().findViewById<TextView>(R.id.txtRightSide)?.text = "${getString(R.string.right_side)} (${getString(R.string.not_ready)})"
                requireView().findViewById<TextView>(R.id.txtExternalSide)?.text = "${getString(R.string.external_side)} (${getString(R.string.not_ready)})"
                requireView().findViewById<TextView>(R.id.txtLeftSide)?.setTextColor(Color.RED)
                requireView().findViewById<TextView>(R.id.txtRightSide)?.setTextColor(Color.RED)
                requireView().findViewById<TextView>(R.id.txtExternalSide)?.setTextColor(Color.RED)
                assignLabelSizes(gridCount)
            }
        }

        // The root view is made visible on every call, whichever branch ran.
        requireView().findViewById<FrameLayout>(R.id.rootView)?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the left, right and, for a count of 3, external adapters, each preselecting the
     * size id stored for its side.
     */
    private fun assignLabelSizes(gridCount: Int, printerStatus: PrinterStatus? = null) {
        val transactPrinterCommands = PrinterSDKFactory().tbPrinterCommands
        if (gridCountPast != gridCount) {
            // The external panel is hidden first and shown again at the end only when a third grid
            // is built.
            requireView().findViewById<RelativeLayout>(R.id.externalRelativeLayout)?.visibility = View.GONE

            // Three side panels get 2 columns each; two panels get 3.
            val gridSize = if (gridCount > 2) 2 else 3

            val leftPositionId = terminalSharedPrefs?.getString("SETTING_TRANSACT_LABEL_SIZE_LEFT")
            // singleOrNull gives null when no size, or more than one, has the stored id, and
            // indexOf then returns -1, meaning no preselection; a stored id matching the fourth
            // size gives index 3.
            var leftPositionIndex = if(!leftPositionId.isNullOrEmpty()) {
                val sizeLeftObject = sizesList?.singleOrNull() { it.id == leftPositionId }
                sizesList?.indexOf(sizeLeftObject)
            } else -1

            leftLabelSizesAdapter = LabelSizesAdapter(
                    context,
                    sizesList,
                    leftPositionIndex,
                    transactPrinterCommands.internalLeftPrinterId,
                this, isLightTheme
            )


            // The layout manager is set only when sizes exist, but the adapter is attached either
            // way.
            if (sizesList != null) {
                requireView().findViewById<RecyclerView>(R.id.leftSizesRecyclerView)?.layoutManager = GridLayoutManager(context, gridSize)
            }
            requireView().findViewById<RecyclerView>(R.id.leftSizesRecyclerView)?.adapter = leftLabelSizesAdapter


            val rightPositionId = terminalSharedPrefs?.getString("SETTING_TRANSACT_LABEL_SIZE_RIGHT")
            val rightPositionIndex = if (!rightPositionId.isNullOrEmpty()) {
                val sizeRightObject = sizesList?.singleOrNull() { it.id == rightPositionId }
                sizesList?.indexOf(sizeRightObject)
            } else -1

            rightLabelSizesAdapter = LabelSizesAdapter(
                    context,
                    sizesList,
                    rightPositionIndex,
                    transactPrinterCommands.internalRightPrinterId,
                this, isLightTheme
            )

            if (sizesList != null) {
                requireView().findViewById<RecyclerView>(R.id.rightSizesRecyclerView)?.layoutManager  = GridLayoutManager(context, gridSize)
            }

            requireView().findViewById<RecyclerView>(R.id.rightSizesRecyclerView)?.adapter = rightLabelSizesAdapter

            // The external grid is built only when the status reported a usable external printer.
            if (gridCount > 2) {
                val externalPositionId = terminalSharedPrefs?.getString("SETTING_TRANSACT_LABEL_SIZE_EXTERNAL")
                val externalPositionIndex = if (!externalPositionId.isNullOrEmpty()) {
                    val sizesExternalObject = sizesList?.singleOrNull() { it.id == externalPositionId }
                    sizesList?.indexOf(sizesExternalObject)
                } else -1
                externalLabelSizesAdapter = LabelSizesAdapter(
                        context,
                        sizesList,
                        externalPositionIndex,
                        transactPrinterCommands.externalPrinterId,
                    this, isLightTheme
                )

                if (sizesList != null) {
                    requireView().findViewById<RecyclerView>(R.id.externalSizesRecyclerView)?.layoutManager = GridLayoutManager(context, gridSize)
                }

                requireView().findViewById<RecyclerView>(R.id.externalSizesRecyclerView)?.adapter = externalLabelSizesAdapter
                requireView().findViewById<RelativeLayout>(R.id.externalRelativeLayout)?.visibility = View.VISIBLE
            }
        }
        // Recorded after any rebuild, so the next refresh with the same count leaves the adapters
        // alone.
        gridCountPast = gridCount
    }

    /**
     * Routes a tap by printer id; any side that is neither internal left nor internal right,
     * including null, is stored as the external pick.
     */
    override fun onLabelSizeClicked(position: Int, selectedSizeId: String?, printerSide: Int?) {
        val transactPrinterCommands = PrinterSDKFactory().tbPrinterCommands
        when (printerSide) {
            transactPrinterCommands.internalLeftPrinterId -> leftSizeId = selectedSizeId
            transactPrinterCommands.internalRightPrinterId -> rightSizeId = selectedSizeId
            else -> externalSizeId = selectedSizeId
        }

    }

    /**
     * Closes only the fragment found under this class's simple name as tag, so the dialog must
     * have been shown with that tag.
     */
    private fun dismissDialog() {
        val fragment = fragmentManager?.findFragmentByTag(ChangeLabelSizesDialog::class.simpleName)

        val df = fragment as? DialogFragment
        df?.dismiss()
    }

    /**
     * Disposing ends both the two-second timer and the bus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * Returns null for a null id or an id not in sizesList.
     */
    private fun getSizeString (id: String?): String? {
        return sizesList?.firstOrNull { it.id == id }?.toString()
    }

    companion object {
        /**
         * Inputs are set directly on the new instance; a null isLightTheme leaves the default of
         * false.
         */
        fun newInstance(settingsAdapter: DetailsSettingsAdapter? = null,
                        labelSizeOfItem: LabelSizeResult? = null,
                        labelSizeDialogListener: LabelSizeDialogListener? = null,
                        sizesTryingToPrint: TrayLabelSize? = null,
                        isLightTheme: Boolean? = null
        ): ChangeLabelSizesDialog {
            val fragment = ChangeLabelSizesDialog()
            fragment.settingsAdapter = settingsAdapter
            fragment.labelSizeOfItem = labelSizeOfItem
            fragment.labelSizeDialogListener = labelSizeDialogListener
            fragment.sizesTryingToPrint = sizesTryingToPrint
            if (isLightTheme != null) {
                fragment.isLightTheme = isLightTheme
            }
            return fragment
        }
    }

    /**
     * onLabelSideCancelled follows Cancel; onLabelSideSelected follows Apply only when the dialog
     * was opened with an item or print sizes.
     */
    interface LabelSizeDialogListener {
        fun onLabelSideCancelled()
        fun onLabelSideSelected()
    }

    /**
     * Connecting needs no action here because the timer keeps calling updateList, which queries
     * the status again.
     */
    override fun onPrintDialogConnectClicked() {
        // Nothing
    }

    /**
     * Cancelling printer discovery also closes this dialog.
     */
    override fun onPrintDialogCancelClicked() {
        dismissDialog()
    }


}

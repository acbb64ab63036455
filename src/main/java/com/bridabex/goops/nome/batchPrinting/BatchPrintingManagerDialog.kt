/*
 * Shows a full-screen dialog that lists a menu's batches and, for the selected batch, its items
 * with print quantities, then prints or previews their labels. onViewCreated loads the batches and
 * preselects the first one. populateBatchDetails loads that batch's items, adds their names, and
 * resolves each item's printer and label size text. Print All filters out zero quantities, checks
 * for a connected printer and sometimes a user session, then printLabels and startPrinting build a
 * PrintableJob of PrintableBoxes. startPrintingJob sends one box at a time to PrintActivity and
 * chains the next one through a timer held in disposable. Preview reuses printableJob, so a
 * preview is refused while any job still has boxes left.
 */
package com.bridabex.goops.nome.batchPrinting

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.getApp
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.interfaces.BatchProgressDialogInterface
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.inventory.InventoryModuleManager
import com.bridabex.goops.labelling.PrintableJob
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.nome.models.BatchItemMultipleLabelSizes
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity
import com.bridabex.goops.nome.models.NomeBatchEntity
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.exception.GoToMissingDPRException
import com.bridabex.goops.printflow.cor.exception.IgnoreMissingDPRException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.removeTrailingZeros
import com.bridabex.goops.views.fragments.KioskFragment
import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel
import com.bridabex.sharedcomponents.manager.SessionManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Implements BatchesAdapter.onBatchClickListener, so taps on a batch row arrive in
 * setOnBatchClickListener and reload the item list.
 */
class BatchPrintingManagerDialog : DialogFragment(), BatchesAdapter.onBatchClickListener {

    /**
     * Working list for the print path. It is replaced each time a batch is selected, and Print All
     * replaces it with a filtered copy of shownBatchDetails.
     */
    private var batchDetails: ArrayList<NomeBatchDetailsEntity>? = null
    /**
     * Holds the same list instance that populateBatchDetails gives to BatchesDetailsAdapter, so
     * Print All reads the quantities the entities hold at click time.
     */
    private var shownBatchDetails: ArrayList<NomeBatchDetailsEntity>? = null
    /**
     * The selected batch. Its id selects the detail rows, its menuId scopes the name lookup, and
     * its name goes into the progress title.
     */
    private var batchClicked: NomeBatchEntity? = null
    private var listener: KioskFragment.KioskFragmentListener? = null
    private var userSessionListener: UserSessionListener? = null
    private var nomeSessionManager: SessionManager? = null
    private var batchManagerListener: BatchManagerListener? = null
    private var appDatabase: AppDatabase? = null
    /**
     * Read from terminal preferences in onViewCreated. Any value other than true makes the dialog
     * prefer secondary recipe and variant names when they exist.
     */
    private var primaryLanguageSelected: Boolean? = true
    private var terminalPrefs: TerminalSharedPreferences? = null
    /**
     * Holds only the latest timer subscription, because each new timer overwrites it. Disposing it
     * stops only the step that is still waiting.
     */
    private var disposable: Disposable? = null
    private var batchesDetailsAdapter: BatchesDetailsAdapter? = null
    private var previewItem: NomeItem? = null
    /**
     * Set only by createPrintableBoxesForBatchDetailsItem. createPrintableBoxes uses a local of
     * the same name and leaves this field unchanged.
     */
    internal var mainPrintableBox: PrintableBox? = null
    /**
     * Wait per copy, in milliseconds, after a box prints successfully and before the next box is
     * sent. For example, 3 copies give a 4500 ms wait.
     */
    private val delayForSmallLabels: Long = 1500L
    private var delayTime: Long = 100L
    private var dailyProductionPrintBlockingViewModel: DailyProductionPrintBlockingViewModel? = null
    private var menuId: String? = null
    /**
     * One queue serves both batch printing and preview. Its hasNext() decides whether printing
     * continues and whether a preview may start.
     */
    var printableJob: PrintableJob? = null
    private var labellingViewModel: LabellingViewModel? = null
    var printListener: RecipeFragment.PrintDialogListener? = null
    /**
     * Set by newInstance. It receives the initial display, a status update for each box, and the
     * dismiss calls.
     */
    var progressDialogInterface: BatchProgressDialogInterface? = null

    /**
     * Must run before onViewCreated, because the batch query there uses menuId. newInstance calls
     * it.
     */
    fun setMenuId(menuId: String?) {
        this.menuId = menuId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The blocking view model exists only when the inventory module is available. When it is
        // null, print requests go out with no printBlockingProvider.
        InventoryModuleManager.getOrCreateInventoryModuleIfAvailable()?.let { inventoryModule ->
            val model: DailyProductionPrintBlockingViewModel by viewModels { inventoryModule.viewModelFactory }
            dailyProductionPrintBlockingViewModel = model
        }
        // Without a context, appDatabase stays null, so the batch list and the item details load
        // as null.
        nomeSessionManager = context?.let { SessionManager(it) }
        context?.let {
            appDatabase = AppDatabase.getAppDatabase(it)
            val terminalPrefs = TerminalSharedPreferences.getInstance(it)
            primaryLanguageSelected = terminalPrefs.getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
            this.terminalPrefs = terminalPrefs
        }
        // sortedBy is stable, so the second sort decides the order. Batches end up ordered by
        // name, and displayOrder only breaks ties between equal names.
        val batches: List<NomeBatchEntity>? = appDatabase?.batchEntityDao()?.getAllNomeBatch(menuId)
            ?.sortedBy { it.displayOrder }?.sortedBy { it.name }
        val batchesAdapter = BatchesAdapter(batches, this)

        // Preselecting the first batch lets populateBatchDetails show its items at once. An empty
        // list leaves batchClicked null.
        batchClicked = batches?.firstOrNull()

        requireView().findViewById<RecyclerView>(R.id.batchDialogBatches)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.batchDialogBatches)?.adapter = batchesAdapter
        ZYLog.logLine("Selected batch ${batches?.firstOrNull()?.name}", this::class.java.simpleName, "")
        // Needs batchClicked and the inflated view, so it runs only after both are set.
        populateBatchDetails()

        // The outer layout fills the screen, because onStart sizes the window that way. A tap
        // anywhere outside the content closes the dialog, after the host is told through
        // nullifyBatchPrintDialog.
        view.findViewById<RelativeLayout>(R.id.batchDialogLayout).onClick {
            ZYLog.logLine(
                "Click outside to dismiss batch dialog", this::class.java.simpleName, ""
            )
            batchManagerListener?.nullifyBatchPrintDialog()
            dismiss()
        }

        view.findViewById<Button>(R.id.batchDialogCancel).onClick {
            ZYLog.logLine(
                "Click on cancel batch dialog to dismiss batch dialog",
                this::class.java.simpleName,
                ""
            )
            batchManagerListener?.nullifyBatchPrintDialog()
            dismiss()

        }

        view.findViewById<Button>(R.id.batchDialogPrintAll).onClick {
            // Items with a null or zero quantity are left out of batchDetails. The list shown by
            // the adapter keeps them, so they can be printed later.
            batchDetails = ArrayList(shownBatchDetails?.filter { it.printQuantity != null && it.printQuantity != 0 }?.toMutableList() ?: mutableListOf())
            // If nothing has a positive-or-nonzero quantity, the dialog simply closes and no job
            // is created.
            if (batchDetails.isNullOrEmpty()) {
                batchManagerListener?.nullifyBatchPrintDialog()
                dismiss()
                return@onClick
            }

            // The printer check comes before the session check, so the session dialog never shows
            // when no printer is connected.
            if (atLeastOnePrinterConnected()) {
                // A session dialog is possible only when at least one item contains employee info.
                // It appears when the listener says a session is required for "2" and the current
                // session has expired, and printing then continues from its callback.
                val onClickHasEmployeeInfo = (batchDetails?.isNotEmpty() == true && batchDetails?.any { it.containsEmployeeInfo == true } == true)

                onClickHasEmployeeInfo.let {
                    if (it) {
                        userSessionListener?.let { session ->
                            val isDialogAvailable =
                                session.isUserSessionRequired("2") && session.isExpiredSession()
                            if (isDialogAvailable) {
                                session.showSessionDialog {
                                    printLabels()
                                }
                            } else {
                                printLabels()
                            }
                        }
                    } else {
                        printLabels()
                    }
                }
            } else {
                showNoPrinterConnected()
            }
        }
    }

    /**
     * A full-screen window with a transparent background lets the layout's own outer area cover
     * the screen and receive the outside taps handled in onViewCreated.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_batch_printing_fragment, container, false)
    }

    /**
     * Reads the printer table from the application context, not this fragment's context. The local
     * is true when no device has status "CONNECTED", so negating it gives true when at least one
     * is connected.
     */
    private fun atLeastOnePrinterConnected(): Boolean {
        val atLeastOnePrinterConnected =
            AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).opsPrinterDeviceDao()
                .getDevices("CONNECTED").isNullOrEmpty()

        //printer/s have been connected
        return !atLeastOnePrinterConnected
    }

    /**
     * The alert cannot be cancelled by an outside tap. OK closes only the alert, so the batch
     * dialog stays open.
     */
    private fun showNoPrinterConnected() {
        context?.let { context ->
            val alertDialog: AlertDialog =
                AlertDialog.Builder(context).create()
            alertDialog.apply {
                setMessage(this@BatchPrintingManagerDialog.getString(R.string.no_printer_connected))
                setCancelable(false)
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    SubWayApplication.getAppContext().getString(R.string.ok)
                ) { _, _ ->
                    this.cancel()
                }
                show()
            }

        }

    }

    /**
     * Sends only the next box of the current job. Unlike startPrintingJob, it posts no progress
     * update and sets no print blocking provider. PreviewPrintCallback receives the job, the box
     * and this dialog.
     */
    internal fun startPreviewingJob() {
        printableJob?.takeIf { it.hasNext() }?.let { job ->
            job.nextJob?.let { printableBox ->
                val printRequest = PrintRequest(
                    printableBox = printableBox, requestOrigin = PrintRequest.RequestOrigin.Labeling, printFlowRequestType = PrintFlowRequestType.Print
                )
                printRequest.useLightThemeDialogs = false
                // The last box's success shows the preview; a preview box in error or cancelled
                // clears the whole job, through onPrintJobCancelled.
                PrintActivity.triggerPrintRequest(
                    SubWayApplication.getAppContext(), printRequest, PreviewPrintCallback(job, printableBox, this)
                )
            }
        }
    }

    /**
     * Works as a loop driven by callbacks. Each call sends job.nextJob; success waits, marks the
     * box printed and calls this method again. When nothing is left, it shows the finished alert.
     * An empty job therefore goes straight to the finished alert.
     */
    internal fun startPrintingJob() {
        printableJob?.let { job ->
            if (job.hasNext()) {
                printableJob?.nextJob?.let { printableBox ->
                    progressDialogInterface?.updateBatchProgressDialog(printableBox.uuid,null, BatchItemPrintingStatus.IN_PROGRESS)
                    val printRequest = PrintRequest(
                        printableBox = printableBox, requestOrigin = PrintRequest.RequestOrigin.Labeling, printFlowRequestType = PrintFlowRequestType.Print
                    )
                    printRequest.useLightThemeDialogs = false
                    // The blocking provider is attached only when the daily production view model
                    // exists. Its exceptions come back through onError below.
                    dailyProductionPrintBlockingViewModel?.let { viewModel ->
                        printRequest.printBlockingProvider = ShouldBlockPrintingRequest(viewModel)
                    }
                    PrintActivity.triggerPrintRequest(
                        SubWayApplication.getAppContext(), printRequest, object : PrintCallback {
                            override fun onSuccess(printResult: PrintResult) {
                                // For example, 4 copies wait 6000 ms. The box is marked printed
                                // only when the timer fires, so disposing during the wait leaves
                                // it pending and sends no further box.
                                delayTime = (printableBox.copies * delayForSmallLabels)
                                disposable = Observable.timer(
                                    delayTime, TimeUnit.MILLISECONDS
                                ).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                        printableJob?.setPrinted(printableBox)
                                        startPrintingJob()
                                    }
                            }

                            override fun onError(coRException: CoRException?) {
                                // Both missing-report exceptions clear the queue and close the
                                // progress dialog and this dialog. Only GoToMissingDPRException
                                // then navigates, and only when the view model holds both a store
                                // config and a report. Any other error is handled like a cancel.
                                when (coRException) {
                                    is GoToMissingDPRException -> {
                                        printableJob?.clearJobs()
                                        progressDialogInterface?.dismissDialog()
                                        batchManagerListener?.nullifyBatchPrintDialog()
                                        dismiss()
                                        dailyProductionPrintBlockingViewModel?.let { viewModel ->
                                            viewModel.blockingStoreConfig?.let { storeConfig ->
                                                viewModel.blockingDailyProductionReport?.let {report ->
                                                    listener?.goToMissingReportFromBatchDialog(storeConfig, report)
                                                }
                                            }
                                        }
                                    }

                                    is IgnoreMissingDPRException -> {
                                        printableJob?.clearJobs()
                                        progressDialogInterface?.dismissDialog()
                                        batchManagerListener?.nullifyBatchPrintDialog()
                                        dismiss()
                                    }

                                    else -> {
                                        // A generic error counts the box as done, marks it
                                        // CANCELLED and lets the loop go on with the rest of the
                                        // job.
                                        onPrintJobCancelled(printableBox)
                                    }
                                }
                            }

                            override fun onCancel() {
                                onPrintJobCancelled(printableBox)
                            }
                        })
                }
            } else {
                showBatchPrintingFinished()
            }
        }
    }

    /**
     * Builds the boxes from batchDetails, opens the progress dialog with the starting percentage,
     * then sends the first box one second later on the main thread.
     */
    private fun startPrinting() {
        val batchItemsInfo = createPrintableBoxes()
        printableJob = PrintableJob(batchItemsInfo)
        val currentItemsCount = printableJob?.getCurrentSize()  /* completed size */
        val totalItemsToPrint: Float = printableJob?.getTotalCount()?.toFloat() ?: 0f
        val batchInProgress = StringBuilder(getString(R.string.printing_items_in_batch) +
                batchClicked?.name).toString()
        // The percentage is completed divided by total. For example, 2 of 8 gives 25 after the
        // multiplication below. With a total of 0, the Float division gives NaN, and NaN.toInt()
        // is 0, so the dialog starts at 0.
        val remainingProgressPercent = currentItemsCount?.toFloat()?.div(totalItemsToPrint)

        val printedItems = printableJob?.arrayList?.mapNotNull { printableBox ->
            val matchingBatchDetails = batchDetails?.find { it.itemId == (printableBox.entity as NomeItem?)?.id }
            matchingBatchDetails?.copy()
        }?.toCollection(arrayListOf())

        // This local shadows the delayTime field and is used in seconds, not milliseconds.
        val delayTime = 1L

        progressDialogInterface?.displayDialog(batchInProgress, (remainingProgressPercent?.times(100))?.toInt() ?: 0, printableJob?.arrayList ?: ArrayList())
        disposable = Observable.timer(delayTime, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                startPrintingJob()
            }
    }

    /**
     * Collects items that have a quantity other than 0 but no resolved printer, and secondary
     * label sizes with no printer. Printing starts at once only when both lists are empty.
     * Otherwise a warning appears first.
     */
    internal fun printLabels() {

        val batchWithLabelSizesNotConfigured = batchDetails?.filter { it.printQuantity != 0 && it.opsPrinterDevice == null } ?: emptyList()
        val multipleLabelWithoutPrinters = batchDetails?.flatMap { it.multipleLabelSizes.orEmpty() }?.filter { it.opsPrinterDevice == null } ?: emptyList()

        if (batchWithLabelSizesNotConfigured.isNullOrEmpty() && multipleLabelWithoutPrinters.isNullOrEmpty()) {
            startPrinting()
        } else {
            val missingItems = StringBuffer()
            val missingLabelsSize = batchWithLabelSizesNotConfigured.takeIf { it.isNotEmpty() }?.let { bwlsError -> bwlsError.map { it.labelSize.toString() }.distinct().joinToString(",") } ?: ""
            val missingMultiSize = multipleLabelWithoutPrinters.takeIf { it.isNotEmpty() }?.let { mlError -> mlError.map { it.labelSize.toString() }.distinct().joinToString(",") } ?: ""

            if (missingLabelsSize.isNotEmpty()) {
                missingItems.append(missingLabelsSize)
            }

            if (missingMultiSize.isNotEmpty()) {
                if (missingLabelsSize.isNotEmpty()) missingItems.append(",")
                missingItems.append(missingMultiSize)
            }

            // Continue starts printing with the same unchanged list. The warning's other buttons
            // lead to printer settings or simply close it.
            showLabelSizeNotSelected {
                startPrinting()
            }
        }
    }

    /**
     * For each item, builds the main box with getPrintableBox(false, ...) and appends its
     * secondary label boxes. Each secondary box copies the main box's batch fields so that it
     * sorts and groups with it. An item whose box is null or has no template opens one no-template
     * dialog per item and adds no boxes.
     */
    private fun createPrintableBoxes(): ArrayList<PrintableBox> {
        val batchPrintableBoxesFilled = ArrayList<PrintableBox>()
        val batchPrintableBoxesToFill = ArrayList<PrintableBox>()

        batchDetails?.forEach { batchDetail ->
            val mainPrintableBox = getPrintableBox(false, batchDetail)

            if (mainPrintableBox?.labelTemplate != null) {
                batchPrintableBoxesFilled.add(mainPrintableBox)
                mainPrintableBox.multipleLabels.forEach { mPrintableBox ->
                    mPrintableBox.apply {
                        batchItemDisplayOrder = mainPrintableBox.batchItemDisplayOrder
                        batchItemDisplayName = mainPrintableBox.batchItemDisplayName
                        batchItemUniqueID = mainPrintableBox.batchItemUniqueID
                        batchCopies = mainPrintableBox.batchCopies
                    }
                    batchPrintableBoxesFilled.add(mPrintableBox)
                } // multipleLabels
            } else {
                showNoLabelTemplateDialog()
            }
        } // batchDetails?.forEach

        batchPrintableBoxesFilled.addAll(batchPrintableBoxesToFill)

        // Both sorts are stable. The final order is by display name, and display order only breaks
        // ties. A list of one box is left as it is.
        if (batchPrintableBoxesFilled.size > 1) {
            batchPrintableBoxesFilled.sortBy { it.batchItemDisplayOrder }
        }
        if (batchPrintableBoxesFilled.size > 1) {
            batchPrintableBoxesFilled.sortBy { it.batchItemDisplayName }
        }

        // Group the list by batch item unique ID (item recipe size assoc ID or variant parent ID)
        val groupedList = batchPrintableBoxesFilled.groupBy { it.batchItemUniqueID }

        // Flatten the grouped lists back into a single list
        val resultList = groupedList.values.flatten()

        return ArrayList(resultList)
    }

    /**
     * Writes the printer and size text onto each entity, first for the item's main label template.
     * Secondary templates are looked up only when both itemId and variantParentId are non-null.
     * They exclude the main template's id and any dual template, and each is resolved the same
     * way.
     */
    private fun setPrintersForBatchDetails(batchList: List<NomeBatchDetailsEntity>?) {
        batchList?.forEach { batchItem ->
            val labelTemplateItem = appDatabase?.nomeLabelTemplateDao()
                ?.getItemLabelTemplate(batchItem.itemId, batchItem.variantParentId)
            getPrinterDeviceAndLabelSize(labelTemplateItem).also { batchItemMultipleLabelSizes ->
                batchItem.opsPrinterDevice =
                    batchItemMultipleLabelSizes.opsPrinterDevice
                batchItem.labelSize =
                    batchItemMultipleLabelSizes.labelSize
            }

            //Get label sizes of secondary print item labels
            batchItem.itemId?.let { itemId ->
                batchItem.variantParentId?.let { variantParentId ->
                    val nomeItemLabelTemplates =
                        appDatabase?.nomeItemLabelTemplateDao()
                            ?.getNomeItemLabelTemplatesExceptMain(
                                itemId, variantParentId, labelTemplateItem?.id
                            )?.filterNotNull()?.filter {
                                !it.isDual
                            }

                    val lblTemplateSizes: ArrayList<BatchItemMultipleLabelSizes> =
                        ArrayList<BatchItemMultipleLabelSizes>()
                    nomeItemLabelTemplates?.forEach { labelTemplateId ->
                        val multipleLabelTemplate =
                            appDatabase?.nomeLabelTemplateDao()
                                ?.getLabelTemplateById(labelTemplateId.labelTemplateKey)
                        lblTemplateSizes.add(
                            getPrinterDeviceAndLabelSize(multipleLabelTemplate)
                        )
                    }
                    // The multiple-size fields are set only when at least one secondary template
                    // was found. Otherwise they keep the values the entity was loaded with.
                    if (lblTemplateSizes.isNotEmpty()) {
                        batchItem.hasMultipleLabelSizes = true
                        batchItem.multipleLabelSizes = lblTemplateSizes
                    }
                }
            }
        }
    }

    /**
     * Resolves the printer to print the label template on and the label size text to show for it.
     */
    private fun getPrinterDeviceAndLabelSize(labelTemplate: NomeLabelTemplate?): BatchItemMultipleLabelSizes {

        // The first size linked to the template counts as the primary size. The printer is chosen
        // from the template's parsed model and that size.
        val activeLabelSizes: List<NomeLabelSizes> = Utilities.getUsedLabelSizes(context)
        val matchedLabelSizeAssoc =
            appDatabase?.nomeLabelSizesAssoc()?.getLabelSizes(labelTemplate?.id)
        val primarySize: LabelSizeResult? = matchedLabelSizeAssoc?.firstOrNull()
        val labelTemplateModel = Utilities.getLabelTemplateModel(labelTemplate?.json)
        val chosenPrinter = OpsPrinterDevice.getPrinterToPrintOn(
            OpsPrinterDevice.PrintableModule.Labeling,
            labelTemplateModel,
            primarySize
        )

        // True when the number of active label sizes matching the primary size's width, height and
        // type is not exactly one. For example, two active 2x2 sizes of the same type give 2,
        // which selects the name-qualified text.
        val hasMultipleLabel = activeLabelSizes.filter { item ->
            primarySize?.displayWidth == item.displayWidth && primarySize?.displayHeight == item.displayHeight && primarySize?.labelType == item.labelType
        }.size != 1

        // Only the first tray of the chosen printer decides whether the continuous format is used.
        val printerTrayLabelType = chosenPrinter?.trays.orEmpty().firstOrNull()?.labelType
        val getLabelSize: String? = when {
            // The continuous check wins over the multiple-size check. With no primary size, the
            // else branch gives the text "null", because Kotlin's toString on a null receiver
            // returns it.
            printerTrayLabelType == Parameters.LabelTypeAv.CONTINUOUS -> primarySize?.toStringContinuous()
            hasMultipleLabel -> primarySize?.toStringWithName()
            else -> primarySize.toString()
        }

        return BatchItemMultipleLabelSizes(chosenPrinter, getLabelSize)
    }

    /**
     * The alert cannot be cancelled by an outside tap, so one of its three buttons must be
     * pressed. Inside apply, cancel() acts on the alert, while getString and closeBatchDialog act
     * on the fragment.
     */
    private fun showLabelSizeNotSelected(
        agreeListener: () -> Unit
    ) {
        context?.let { mContext ->
            val alertDialog: AlertDialog = AlertDialog.Builder(mContext).create()
            alertDialog.apply {
                setMessage(getString(R.string.batch_printing_missing_label_sizes))
                setCancelable(false)
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    SubWayApplication.getAppContext().getString(R.string.Continue)
                ) { _, _ ->
                    agreeListener()
                }

                setButton(
                    AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.printer_settings)
                ) { _, _ ->
                    cancel()
                    // Printer settings closes the alert, the progress dialog and this dialog
                    // before the host navigates.
                    closeBatchDialog()
                    listener?.goToPrinterSettings()
                }

                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    SubWayApplication.getAppContext().getString(R.string.cancel)
                ) { _, _ ->
                    cancel()
                }
                show()
            }
        }
    }

    /**
     * Reloads the selected batch's items on each call and builds a new adapter for them. The name
     * enrichment and printer resolution run only when a context exists. Display names, sorting and
     * the adapter are built either way.
     */
    private fun populateBatchDetails() {
        batchDetails =
            appDatabase?.batchDetailsDao()?.getBatchDetails(batchClicked?.id)
                ?.let { ArrayList<NomeBatchDetailsEntity>(it) }
        context?.let { context ->
            val iterator = batchDetails?.iterator()
            // An explicit iterator is used so that items with no name record for the batch's menu
            // can be removed while the loop runs.
            while (iterator?.hasNext() == true) {
                val item = iterator.next()
                val nomeItem = AppDatabase.getAppDatabase(context).nomeItemDao()
                    .getItemPrimarySecondaryName(item.itemId, item.variantParentId, batchClicked?.menuId)
                if (nomeItem != null) {
                    item.primaryName = nomeItem.primaryName
                    item.secondaryName = nomeItem.secondaryName
                    item.recipeName = nomeItem.recipeName
                    item.secondaryRecipeName = nomeItem.secRecipeName
                    item.isIngredient = nomeItem.isIngredient

                    item.itemRecipeSizeAssoc =
                        appDatabase?.nomeItemRecipeSizeAssocDao()?.getItemRecipeSizeAssocById(item.itemRecipeSizeAssocId)

                    // More than one recipe for the variant parent sets hasMultipleRecipe. More
                    // than one size sets hasMultipleRecipeSize. Both flags drive the format chosen
                    // in populateBatchDisplayNames.
                    val recipeCount = appDatabase?.nomeItemRecipeAssocDao()?.getItemRecipeCount(item.variantParentId) ?: 0
                    val allSizesOfVariantParent = appDatabase?.nomeItemRecipeSizeAssocDao()?.getSizes(item.variantParentId) ?: ArrayList<NomeItemRecipeSizeAssoc>()
                    item.hasMultipleRecipe = recipeCount > 1
                    item.hasMultipleRecipeSize = allSizesOfVariantParent.size > 1
                } else {
                    iterator.remove()
                }
            }
            setPrintersForBatchDetails(batchDetails)
        }
        populateBatchDisplayNames()
        // Stable sorts again: the order is by displayName, with displayOrder breaking ties. This
        // sort runs after the display names are built, because it depends on them.
        batchDetails = ArrayList(
            batchDetails?.sortedBy { it.displayOrder }
                ?.sortedBy { it.displayName } ?: ArrayList()
        )
        // Print All reads this alias, so it sees the same entities the details adapter shows.
        shownBatchDetails = batchDetails
        batchesDetailsAdapter = BatchesDetailsAdapter(batchDetails)
        batchesDetailsAdapter?.setOnPreviewClickedListener(object :
            BatchesDetailsAdapter.OnPreviewClickedListener {
            override fun onPreviewClicked(nomeBatchDetailsEntity: NomeBatchDetailsEntity?) {
                nomeBatchDetailsEntity?.let {
                    // A preview is ignored while any job still has boxes left, including a batch
                    // print in progress.
                    if (printableJob?.hasNext() == true) return
                    val batchItemsInfo =
                        createPrintableBoxesForBatchDetailsItem(nomeBatchDetailsEntity)
                    // The list is empty when the item has no label template. The no-template
                    // dialog has already been shown in that case.
                    if (batchItemsInfo.isNotEmpty()) {
                        printableJob = PrintableJob(batchItemsInfo)
                        startPreviewingJob()
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.batchDialogBatchDetails)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.batchDialogBatchDetails)?.adapter =
            batchesDetailsAdapter
    }

    /**
     * Name rules, checked in order. Ingredients and items without a recipe name use primaryName.
     * Multiple sizes give primary/recipe/size, adding the unit after a space, for example
     * "Bread/White/6 in". Multiple recipes give primary/recipe. Anything else uses primaryName.
     */
    private fun populateBatchDisplayNames() {
        batchDetails?.forEach { batch ->
            val recipeName = if (primaryLanguageSelected != true) {
                if (!batch.secondaryRecipeName.isNullOrEmpty()) batch.secondaryRecipeName else batch.recipeName
            } else {
                batch.recipeName
            }
            val isIngredient = batch.isIngredient ?: false
            val sizeName = batch.itemRecipeSizeAssoc?.value?.removeTrailingZeros() ?: ""
            val uom = batch.itemRecipeSizeAssoc?.uom ?: ""
            val name = when {
                isIngredient -> batch.primaryName
                recipeName.isNullOrEmpty() -> batch.primaryName
                batch.hasMultipleRecipeSize == true -> {
                    val builder = StringBuilder(batch.primaryName ?: "")
                    builder.append("/$recipeName")
                    if (sizeName.isNotEmpty()) {
                        builder.append("/$sizeName")
                        if (uom.isNotEmpty()) {
                            builder.append(" $uom")
                        }
                    }
                    builder.toString()
                }

                batch.hasMultipleRecipe == true -> {
                    val builder = StringBuilder(batch.primaryName ?: "")
                    builder.append("/$recipeName")
                    builder.toString()
                }

                else -> batch.primaryName
            }
            batch.displayName = name
        }
    }

    override fun setOnBatchClickListener(view: View?, batchItem: NomeBatchEntity) {
        ZYLog.logLine(
            "Clicked on batch ${batchItem.name}", this::class.java.simpleName, ""
        )
        // Changing batchClicked before the reload makes the new detail query, the name lookup and
        // the progress title use the new batch.
        batchClicked = batchItem
        populateBatchDetails()
    }

    /**
     * A plain alert that can be dismissed. Callers keep going after showing it, so other items
     * still get their boxes.
     */
    private fun showNoLabelTemplateDialog() {
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(getString(R.string.no_label_template))
            builder.setPositiveButton(getString(R.string.cancel)) { dialog, _ ->
                ZYLog.log("No Label Template", "User Clicked on cancel")
                dialog.dismiss()
            }
            builder.show()
        }
    }

    /**
     * Uses the secondary variant parent name only when the secondary language is active and that
     * name is not empty. Otherwise it uses the primary name, which may be null.
     */
    internal fun getPreviewDisplayName(): String? = when {
        primaryLanguageSelected != true && !previewItem?.secVariantParentName.isNullOrEmpty() -> {
            previewItem?.secVariantParentName
        }

        else -> {
            previewItem?.variantParentName
        }
    }


    companion object {
        /**
         * Creates a new BatchPrintingManagerDialog.
         * @param menuId of the menu.
         *
         * @return A new instance of fragment BatchPrintingManagerDialog.
         */
        fun newInstance(menuId: String?, progressDialogInterface: BatchProgressDialogInterface) =
            BatchPrintingManagerDialog().apply {
                this.progressDialogInterface = progressDialogInterface
                setMenuId(menuId)
            }
    }

    /**
     * Returns a box only when the quantity is positive, or when isPreview is set. A null quantity
     * still gives null, even for a preview. The box comes from a freshly built LabellingViewModel
     * with copies set to the quantity, and the batch fields are then stamped onto it.
     */
    private fun getPrintableBox(
        isPreview: Boolean, nomeBatchDetailsItem: NomeBatchDetailsEntity
    ): PrintableBox? {
        val nomeItem = appDatabase?.nomeItemDao()?.getItemById(
            nomeBatchDetailsItem.itemId, nomeBatchDetailsItem.variantParentId
        )
        if (((nomeBatchDetailsItem.printQuantity ?: 0) > 0) || isPreview) {
            nomeBatchDetailsItem.printQuantity?.let { printQuantity ->
                initializeLabelingViewModel(nomeItem)
                return labellingViewModel?.getLabelCustomData(
                    isReprint = false, isPreview = isPreview, copies = printQuantity,
                    selectedExtras = null, date = null, reportId = null
                )?.apply {
                    batchCopies = printQuantity
                    batchItemDisplayName = nomeBatchDetailsItem.displayName
                    batchItemDisplayOrder = nomeBatchDetailsItem.displayOrder
                    // The grouping key is the item's recipe size association ID, or the variant
                    // parent ID when there is none. createPrintableBoxes groups boxes by this key.
                    batchItemUniqueID = nomeBatchDetailsItem.itemRecipeSizeAssocId ?: nomeItem?.variantParentId
                }
            }
        }
        return null
    }

    /**
     * Defaults to preview mode, so a quantity of 0 still produces a box. The result holds the main
     * box followed by its secondary boxes.
     */
    private fun createPrintableBoxesForBatchDetailsItem(
        batchDetailsItem: NomeBatchDetailsEntity, isPreview: Boolean = true
    ): ArrayList<PrintableBox> {
        val batchItemsInfo = ArrayList<PrintableBox>()
        mainPrintableBox = getPrintableBox(isPreview, batchDetailsItem)
        if (mainPrintableBox?.labelTemplate != null) {
            mainPrintableBox?.let {
                batchItemsInfo.add(it)
                batchItemsInfo.addAll(it.multipleLabels)
            }
        } else {
            showNoLabelTemplateDialog()
        }
        return batchItemsInfo
    }

    /**
     * A preview box clears the whole job. A print box is counted as done and marked CANCELLED,
     * then the loop either continues or shows the finished alert.
     */
    fun onPrintJobCancelled(printableBox: PrintableBox?) {
        printableBox?.let { mPrintableBox ->
            if (mPrintableBox.isPreview) {
                printableJob?.clearJobs()
            } else {
                printableJob?.setPrinted(mPrintableBox)
                progressDialogInterface?.updateBatchProgressDialog(mPrintableBox.uuid,null, BatchItemPrintingStatus.CANCELLED)
                if (printableJob?.hasNext() == true) {
                    startPrintingJob()
                } else {
                    showBatchPrintingFinished()
                }
            }
        }
    }

    /**
     * OK closes only this alert, because inside apply dismiss() binds to the AlertDialog receiver.
     * The batch dialog stays open.
     */
    private fun showBatchPrintingFinished() {
        context?.let { context ->
            val alertDialog: AlertDialog = AlertDialog.Builder(context).create()
            alertDialog.apply {
                setMessage(this@BatchPrintingManagerDialog.getString(R.string.batch_printing_finished_successfully))
                setCancelable(false)
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    SubWayApplication.getAppContext().getString(R.string.ok)
                ) { _, _ ->
                    dismiss()
                }
                show()
            }
        }
    }

    /**
     * Drops the references to the activity's listeners and disposes the pending timer, so no
     * queued step calls startPrintingJob after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener = null
        userSessionListener = null
        printListener = null
        batchManagerListener = null
        disposable?.dispose()
    }

    /**
     * The host activity must implement all four listener interfaces. Each failed cast is rethrown
     * as a ClassCastException naming the missing interface, which stops the attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = requireActivity() as KioskFragment.KioskFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement KioskFragmentListener")
        }
        try {
            printListener = requireActivity() as RecipeFragment.PrintDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement PrintDialogListener")
        }
        try {
            batchManagerListener = requireActivity() as BatchManagerListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement BatchManagerListener")
        }

        try {
            userSessionListener = requireActivity() as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UserSessionListener")
        }
    }

    /**
     * Disposes only the pending timer. It does not clear printableJob or close the progress
     * dialog.
     */
    fun cancelBatchPrinting() {
        disposable?.dispose()
    }


    /**
     * Initialises the labeling viewmodel for the given item
     */
    private fun initializeLabelingViewModel(nomeItem: NomeItem?) {
        // Does nothing when the item or the database is null, which leaves labellingViewModel as
        // it was before the call.
        val appDB = appDatabase
        if (nomeItem != null && appDB!=null) {
            val application = this@BatchPrintingManagerDialog.getApp()
            val db = LabellingRepository(appDB)
            val mediaItemRepository = MediaItemRepository(appDB)
            val nomeItemTimerDetailsRepository =
                SubWayApplication.injectNomeItemTimerDetailsRepository()

            labellingViewModel = LabellingViewModel(
                app = application,
                labellingRepository = db,
                mediaItemRepository = mediaItemRepository,
                timerDetailsRepository = nomeItemTimerDetailsRepository
            )

            // Looks up the batch detail row by item id and variant parent, then loads its recipe
            // size association so that getDataFromViewModel receives the size along with menuId.
            val batchDetails = appDB.batchDetailsDao().getBatchByItemId(nomeItem.id,nomeItem.variantParentId)
            if (batchDetails != null) {
                batchDetails.itemRecipeSizeAssoc = appDB.nomeItemRecipeSizeAssocDao().getItemRecipeSizeAssocById(batchDetails.itemRecipeSizeAssocId)
            }
            nomeItem.getDataFromViewModel(
                labelingViewModel = labellingViewModel,
                menuId = menuId,
                nomeItemRecipeSizeAssoc = batchDetails?.itemRecipeSizeAssoc
            )
        }
    }

    /**
     * Closes the progress dialog and this dialog together. It is used by the printer settings
     * path.
     */
    private fun closeBatchDialog() {
        progressDialogInterface?.dismissDialog()
        dismiss()
    }

    /**
     * Implemented by the host activity. The dialog calls it before dismissing itself after an
     * outside tap, Cancel, an empty Print All, and the missing-report errors.
     */
    interface BatchManagerListener {
        fun nullifyBatchPrintDialog()
    }
}

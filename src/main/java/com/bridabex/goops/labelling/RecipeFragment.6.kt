package com.bridabex.goops.labelling

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.adapters.ReprintAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.exception.GoToMissingDPRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.Variable
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class RecipeFragment: DialogFragment(), View.OnLongClickListener, View.OnTouchListener,
    View.OnClickListener, ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback,
    RecipeRollFragment.RecipeRollListener, MostUsedMediaAdapter.OnMediaItemListener {

    private lateinit var labellingViewModel: LabellingViewModel

    private var nomeSessionManager: SessionManager? = null

    private var listener: PrintDialogListener? = null
    private var printableBox: PrintableBox? = null
    private var reprintList: List<PrintReportEntity>? = null
    private var reprintDialog: ReprintDialogFragment? = null
    private var reprint: Boolean = false
    private var dailyProductionPrintBlockingViewModel: DailyProductionPrintBlockingViewModel? = null

    private var switchUsersDialog: SwitchUsersDialog? = null

    private lateinit var copies: Variable<Int>
    private var extrasAdapter: ExtrasImageAdapter? = null
    private var extrasPrintableJob: PrintableJob? = null
    private var isPreview = false
    private var shouldPrintDirectly = false
    private var labelTemplateModel: LabelTemplateModel? = null
    private var appDatabase: AppDatabase? = null

    companion object

    interface PrintDialogListener {
        fun dismissRecipeFragment()

        fun goToMissingReport(storeConfig: StoreConfig, dailyProductionReport: DailyProductionReport)

        fun onReprintClicked(printableBox: PrintableBox?)

        fun showIngredientFragment(ingredientsValue: String?, allergensValue: String?)

        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode,
            printableBox: PrintableBox?,
            itemName: String,
            printAddonsOnASeparateLabel: Boolean?
        )

        fun showMediaFragment(nomeItem: NomeItem?, tenantId: String?, nomeMedia: NomeMedia?)

        fun showPriceFragment(priceCurrency: List<PriceResult>?, priceId: String?, itemName: String?, selectedMenuId: String?)
    }

    private fun handleItemClick(isPreview: Boolean, printableBox: PrintableBox?) {
        if (!isPreview) {
            requireView().findViewById<Button>(R.id.btnPrint)?.isEnabled = false
        }
        setDefaultCount()

        // skip manager on duty logic for specific templates
        val templateName = printableBox?.labelTemplate?.name
        // These two template names always print at once, before any manager-on-duty or manager
        // lookup is done.
        if (templateName == "Qr" || templateName == "Qr2.2") {
            printItem(printableBox)
            return
        }

        val hasManagerOnDutyFields = CustomLabelsManager.containsManagerOnDutyLabel(labelTemplateModel)
        if (!hasManagerOnDutyFields) {
            printItem(printableBox)
            return
        }
        // False when there is no context or no database, which sends the flow to the manager or
        // switch-user branch instead of printing directly.
        val isManagersEmpty =
            context?.let {
                // Managers are looked up for the current store number only.
                val managers = appDatabase?.nomeUsersDao()?.getManagers(UserDefaultManager.storeNumber)
                managers?.isEmpty() == true
            } ?: false

        if (isManagersEmpty) {
            printItem(printableBox)
        } else {
            // The role is compared to the exact string "Manager"; any other value, or a null
            // session, counts as a non-manager.
            val isManager = nomeSessionManager?.operatorRole == "Manager"
            if (isManager) {
                context?.let {
                    // The current operator is stored as the manager name so the label can show who
                    // was on duty; a null name is saved as an empty string.
                    AppSharedPreferences.getInstance(it).saveManagerName(nomeSessionManager?.sessionOperatorName ?: "")
                }
                printItem(printableBox)
            } else {
                // Non-managers must pick a manager; printing resumes in onUserSelected, and
                // onCancelClicked does nothing, so the print button stays disabled after a cancel.
                switchUsersDialog = SwitchUsersDialog.newInstance(
                    SwitchUsersDialog.MODE.NORMAL, true, this@RecipeFragment
                )
                switchUsersDialog?.show(childFragmentManager, SwitchUsersDialog::class.java.simpleName)
            }
        }
    }

    /**
     * Runs after the switch-user dialog; the reprint flag set in handleReprintDialog decides
     * whether the reprint list or a normal print follows.
     */
    override fun onUserSelected(pin: String?, nomeUser: NomeUser?, serialNumber: String?, showManagersOnly: Boolean) {
        // Null user fields are written into the string as "null".
        context?.let { AppSharedPreferences.getInstance(it).saveManagerName("${nomeUser?.firstName} ${nomeUser?.lastName}") }
        switchUsersDialog?.dismiss()
        if (reprint) {
            handleReprintDialog()
        } else {
            printCurrentItem(isPreview)
        }
    }

    override fun onCancelClicked() {}

    fun handleReprintDialog() {
        // Set before the setting is read so a manager picked in onUserSelected resumes the reprint
        // path; each branch that shows no dialog resets it.
        reprint = true
        context?.let { context ->
            val reprintSetting = NomeSettingsManager.getSettingValue("reprint")
            // "Yes" and "Manager" both open the list at once; any other value besides "No" is
            // treated as no print history.
            when (reprintSetting) {
                "No" -> {
                    reprint = false
                    Toast.makeText(context, getString(com.bridabex.accuops.debug.R.string.enable_reprint), Toast.LENGTH_SHORT).show()
                    ZYLog.logLine("Reprint is disabled on the account", RecipeFragment::class.java.simpleName, "")
                }
                "Yes" -> showReprintDialog()
                "Manager" -> showReprintDialog()
                else -> {
                    Toast.makeText(context, getString(com.bridabex.accuops.debug.R.string.this_item_has_not_been_printed), Toast.LENGTH_SHORT).show()
                    reprint = false
                    ZYLog.logLine("No print history", RecipeFragment::class.java.simpleName, "")
                }
            }
        }
    }

    private fun showNoLabelTemplateDialog(){
        context?.let { mContext ->
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage(getString(com.bridabex.accuops.debug.R.string.no_label_template))
            builder.setCancelable(false)
            builder.setPositiveButton(
                getString(com.bridabex.accuops.debug.R.string.cancel)
            ) { dialog, i ->
                ZYLog.log("No Label Template", "User Clicked on cancel")
                listener?.dismissRecipeFragment()
                this.dismiss()
                dialog.dismiss()
            }
            builder.show()
        }
    }

    private fun showReprintDialog() {
        // Without a loaded reprint list no dialog appears and nothing tells the user.
        reprintList?.let { reprintList ->
            printableBox = labellingViewModel.getLabelCustomData(true, false, copies.value, extrasAdapter?.selectedExtras)
            reprintDialog = ReprintDialogFragment.newInstance(printableBox, ArrayList(reprintList)).apply {
                show(childFragmentManager, PriceDialogFragment::class.java.simpleName)
            }
        }
    }

    fun onReprintClick(printableBox: PrintableBox?) {
        ZYLog.logLine("Reprint item clicked with date ${printableBox}?.dateTime | id = ${printableBox?.printReport?.id}", ReprintAdapter::class.java.simpleName, "")
        rePrintItem(printableBox)
    }

    private fun hideReprintDialog() {
        reprintDialog?.dismiss()
    }

    private fun printItem(printableBox: PrintableBox?){
        val labelTemplate = printableBox?.labelTemplate
        // A box without a label template cannot be printed, and the user can only dismiss the
        // fragment from the dialog that follows.
        if (printableBox != null && labelTemplate != null) {
            printLabelV2(printableBox)
        }else{
            context?.let {
                showNoLabelTemplateDialog()
            }
        }
    }

    private fun printLabelV2(printableBox: PrintableBox?){
        printableBox?.let { mPrintableBox ->

            val printRequest = PrintRequest(printableBox, PrintRequest.RequestOrigin.Labeling)
            printRequest.employeeName = SubWayApplication.adPrinterManager.employeeName
            printRequest.employeeId = SubWayApplication.adPrinterManager.employeeId
            // Direct printing turns off light-theme dialogs; otherwise the print flow uses
            // light-themed dialogs.
            printRequest.useLightThemeDialogs = !shouldPrintDirectly
            // Print blocking on a missing daily production report applies only when that view
            // model is set.
            this.dailyProductionPrintBlockingViewModel?.let {
                val dprBlockProvider = PrintBlockingProvider(it)
                printRequest.printBlockingProvider = dprBlockProvider
            }

            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(),
                printRequest,
                object : PrintCallback {
                    override fun onSuccess(printResult: PrintResult) {
                        extrasPrintableJob?.setPrinted(mPrintableBox)

                        // Reprints chain extras straight back into printLabelV2, skipping
                        // handleItemClick, so the manager-on-duty check and the copy-count reset
                        // are not repeated for reprinted extras.
                        if (mPrintableBox.isReprint) {
                            if (this@RecipeFragment.extrasPrintableJob?.hasNext() == true) {
                                val extraToPrint = this@RecipeFragment.extrasPrintableJob?.nextJob
                                // Extras take their parent id from the fragment's printableBox,
                                // not from mPrintableBox, so the link points at the main label
                                // even when the box just printed was itself an extra.
                                extraToPrint?.setParentReportId(this@RecipeFragment.printableBox?.printReport?.id)

                                extraToPrint?.let { this@RecipeFragment.printLabelV2(it) }
                            } else {
                                // The search is cleared and the toast shown only while attached,
                                // but the dismissal below runs either way.
                                if (context != null) {
                                    getSharedLabellingViewModel().clearSearchKioskFragment("")
                                    showToastMessage()
                                }

                                listener?.dismissRecipeFragment()
                                dismiss()
                            }
                        } else {
                            // New prints route each extra through handleItemClick, so every extra
                            // gets its own template and manager-on-duty check and may open the
                            // switch-user dialog before it prints.
                            if (extrasPrintableJob?.hasNext() == true) {
                                val extraToPrint = extrasPrintableJob?.nextJob
                                extraToPrint?.setParentReportId(this@RecipeFragment.printableBox?.printReport?.id)

                                extraToPrint?.let {
                                    handleItemClick(
                                        isPreview,
                                        it
                                    )
                                }
                            } else {
                                // The preview listener is given the fragment's printableBox, not
                                // the box just printed, so after a chain of extras the preview
                                // still shows the main label.
                                if (mPrintableBox.isPreview) {
                                    listener?.showLabelPreviewFragment(
                                        LabelPreviewDialogFragment.Mode.PRINT_DIALOG,
                                        this@RecipeFragment.printableBox,
                                        requireView().findViewById<TextView>(R.id.itemName).text?.toString() ?: "",
                                        labelTemplateModel?.printAddonsOnASeparateLabel
                                    )
                                } else {
                                    if (context != null) {
                                        getSharedLabellingViewModel().clearSearchKioskFragment("")
                                        showToastMessage()
                                    }

                                    listener?.dismissRecipeFragment()
                                    dialog?.dismiss()
                                }
                            }
                        }
                    }

                    // Any failure ends the whole flow: remaining extras are dropped and the
                    // fragment is dismissed before a missing-report redirect is attempted.
                    override fun onError(coRException: CoRException) {
                        if (context != null) {
                            getSharedLabellingViewModel().clearSearchKioskFragment("")
                        }
                        listener?.dismissRecipeFragment()
                        dialog?.dismiss()

                        if (coRException is GoToMissingDPRException) {
                            dailyProductionPrintBlockingViewModel?.let {
                                val storeConfig = it.blockingStoreConfig
                                val dailyProductionReport = it.blockingDailyProductionReport

                                // The redirect needs both the blocking store config and its
                                // report; if either is null the error only dismisses the dialog.
                                if (storeConfig != null && dailyProductionReport != null) {
                                    listener?.goToMissingReport(storeConfig, dailyProductionReport)
                                }
                            }
                        }
                    }

                    override fun onCancel() {
                        // Cancelling one label marks it done and moves on to the next extra, so
                        // only cancelling the last label ends the flow through
                        // onCancelPrintClicked.
                        extrasPrintableJob?.setPrinted(printableBox)

                        if (extrasPrintableJob?.hasNext() == true) {
                            val extraToPrint = extrasPrintableJob?.nextJob
                            extraToPrint?.setParentReportId(this@RecipeFragment.printableBox?.printReport?.id)

                            extraToPrint?.let { printLabelV2(it) }
                        } else {
                            onCancelPrintClicked()
                        }
                    }
                }
            )
        }
    }
}

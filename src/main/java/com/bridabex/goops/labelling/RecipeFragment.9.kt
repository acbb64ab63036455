package com.bridabex.goops.labelling

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.labelling.adapters.RecipeRollAdapter
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.EditTextBackEvent
import com.bridabex.goops.utilities.Variable
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class RecipeFragment : DialogFragment(), View.OnLongClickListener, View.OnTouchListener, View.OnClickListener,
    ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback, RecipeRollFragment.RecipeRollListener,
    MostUsedMediaAdapter.OnMediaItemListener {

    companion object {
    }

    private var listener: PrintDialogListener? = null
    private var categoryId: String? = null
    private var mAutoIncrement = false
    private var mAutoDecrement = false
    private lateinit var copies: Variable<Int>
    private var nomeSessionManager: SessionManager? = null
    private lateinit var labellingViewModel: LabellingViewModel
    private var dailyProductionPrintBlockingViewModel: DailyProductionPrintBlockingViewModel? = null
    private var labelTemplate: NomeLabelTemplate? = null
    private var labelTemplateModel: LabelTemplateModel? = null
    private var nomeItem: NomeItem? = null
    private var tenantId: String? = null

    private var reprintList: List<PrintReportEntity>? = null
    private var extrasPrintableJob: PrintableJob? = null
    private var switchUsersDialog: SwitchUsersDialog? = null
    private var reprint = false
    private var rqtUpdater: RptUpdater? = null
    private val repeatUpdateHandler: Handler = Handler(Looper.getMainLooper())
    private var userSessionListener: UserSessionListener? = null
    private var recipeRollAdapter: RecipeRollAdapter? = null
    private var appDatabase: AppDatabase? = null
    private var configPresetId: String? = null
    private var isPresetLocked = false
    private var scaleChangeListener: ScaleChangeListener? = null
    private var compositeDisposable = CompositeDisposable()

    interface PrintDialogListener {
        fun showIngredientFragment(ingredientsValue: String?, allergensValue: String?)
        fun showMediaFragment(nomeItem: NomeItem?, tenantId: String?, nomeMedia: NomeMedia?)
        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode,
            printableBox: PrintableBox?,
            itemName: String?,
            printAddonsOnASeparateLabel: Boolean?
        )
        fun dismissRecipeFragment()
        fun showPriceFragment(
            priceCurrency: List<PriceResult>?,
            priceId: String?,
            itemName: String?,
            selectedMenuId: String?
        )
        fun onReprintClicked(printableBox: PrintableBox?)
        fun goToMissingReport(storeConfig: StoreConfig?, dailyProductionReport: DailyProductionReport?)
    }

    private fun handlePrintLongClick() {
        val instance = RecipeFragment::class.java.simpleName
        ZYLog.logLine("Long Click on print button [btnPrint]", instance, "")
        setDefaultCount()
        // Set before the permission checks so a manager switch started below can see a reprint is
        // in progress; every refusal path resets it to false.
        reprint = true
        val appDatabase = if (context != null)
            context?.let { AppDatabase.getAppDatabase(it).printReportDao() }
        else null
        // The window starts shelfLifeHours before now, in milliseconds: a shelf life of 4 hours
        // looks back 4 * 60 * 60 * 1000 = 14,400,000 ms. The product is computed as Int before
        // toLong, so very large shelf lives wrap before widening.
        nomeItem?.let { nomeItem ->
            nomeItem.shelfLifeHours?.let { shelfLife ->
                reprintList = appDatabase?.getPrintReportsByShelfLife(
                    Date().time - (shelfLife * 60 * 60 * 1000).toLong(), nomeItem.variantParentId
                )
            }
        }
        // An empty list means the lookup ran and found no labels inside the shelf-life window, so
        // reprinting is refused; null means no lookup ran (no context, item or shelf life) and
        // reprinting is still allowed.
        if (reprintList?.isNotEmpty() == true || reprintList == null) {
            val canReprint = NomeSettingsManager.getSettingValue("reprint")
            // Under the "Manager" setting, a store with no managers blocks the reprint, a
            // non-manager operator must switch to a manager first, and a manager on shift proceeds
            // at once with their name saved for the report.
            if (canReprint == "Manager") {
                if (context?.let { AppDatabase.getAppDatabase(it).nomeUsersDao().getManagers(UserDefaultManager.getStoreNumber()) }?.isEmpty() == true) {
                    Toast.makeText(
                        context,
                        getString(R.string.no_manager_on_duty),
                        Toast.LENGTH_LONG
                    ).show()
                    reprint = false
                    ZYLog.logLine("No managers assigned to location to reprint", instance, "")

                } else if (nomeSessionManager?.operatorRole != "Manager") {
                    switchUsersDialog = SwitchUsersDialog.newInstance(
                        SwitchUsersDialog.MODE.NORMAL, true, this
                    )
                    fragmentManager?.let {
                        switchUsersDialog?.show(
                            it, SwitchUsersDialog::class.simpleName
                        )
                    }
                    ZYLog.logLine("Showing list of managers to reprint", instance, "")
                } else {
                    // An empty name is saved when the session has no operator name.
                    context?.let { AppSharedPreferences.getInstance(it).saveManagerName(nomeSessionManager?.sessionOperatorName ?: "") }
                    handleReprintDialog()
                }
            } else {
                handleReprintDialog()
            }
        } else {
            reprint = false
            Toast.makeText(
                context,
                getString(R.string.this_item_has_not_been_printed),
                Toast.LENGTH_SHORT
            ).show()
            ZYLog.logLine("No print history", instance, "")
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (view?.id) {
            // Only releasing or cancelling the touch stops the auto-repeat; returning false lets
            // the button still receive its normal click and long-click events.
            R.id.btnPlus -> if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                if (mAutoIncrement) {
                    mAutoIncrement = false
                }
            }

            R.id.btnMinus -> if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                if (mAutoDecrement) {
                    mAutoDecrement = false
                }
            }
        }
        return false
    }

    private fun incrementCopies() {
        ZYLog.logLine(
            "Increasing # of copies" + " to: " + (copies.value + 1),
            RecipeFragment::class.java.simpleName,
            "old value = " + copies.value
        )
        copies.value = copies.value + 1
        requireView().findViewById<EditTextBackEvent>(R.id.printCount)?.setText(copies.value.toString())
        // Moving the cursor to the end and clearing focus keeps the field from holding a partial
        // edit while the buttons change the count.
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).setSelection(
            requireView().findViewById<EditTextBackEvent>(
                R.id.printCount
            ).text.length
        )
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).clearFocus()
    }

    private fun decrementCopies() {
        // The copy count never drops below 1; at 1 the field is still refreshed so edited text
        // reverts to the stored value.
        if (copies.value > 1) {
            ZYLog.logLine(
                "Decreasing # of copies" + " to: " + (copies.value - 1),
                RecipeFragment::class.java.simpleName,
                "old value = " + copies.value
            )
            copies.value = copies.value - 1
        }
        requireView().findViewById<EditTextBackEvent>(R.id.printCount)
            .setText(copies.value.toString())
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).setSelection(
            requireView().findViewById<EditTextBackEvent>(
                R.id.printCount
            ).text.length
        )
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).clearFocus()
    }

    /**
     * Each run posts a fresh RptUpdater every repDelay while either flag is set, so holding a
     * button steps the count repeatedly; clearing both flags ends the chain at its next run.
     */
    inner class RptUpdater : Runnable {
        override fun run() {
            if (mAutoIncrement) {
                incrementCopies()
                // The new runnable is not stored in rqtUpdater, so removing rqtUpdater in
                // onDestroy does not cancel a repeat already posted.
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoDecrement) {
                decrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            }
        }
    }

    override fun onDestroy() {
        labelTemplate = null
        labelTemplateModel = null
        listener = null
        categoryId = null
        userSessionListener = null
        nomeItem = null
        // The adapter reference is cleared before destroyItems is called on it, so that call runs
        // on null and does nothing.
        recipeRollAdapter = null
        dailyProductionPrintBlockingViewModel = null
        // Pending repeat runs are dropped so they cannot touch the view after destruction.
        this.rqtUpdater?.let { repeatUpdateHandler.removeCallbacks(it) }
        compositeDisposable.dispose()
        recipeRollAdapter?.destroyItems()
        view?.findViewById<ViewPager2>(R.id.rollViewPager)?.adapter = null
        (view?.findViewById<ViewPager2>(R.id.rollViewPager))?.removeAllViews()
        appDatabase = null
        scaleChangeListener = null
        view?.findViewById<RecyclerView>(R.id.extrasRecyclerView)?.adapter = null
        super.onDestroy()
    }

    private fun rePrintItem(printableBox: PrintableBox?) {
        // The DAO comes from the appDatabase field, not a fresh lookup, so it is null whenever
        // that field has not been set or was cleared in onDestroy.
        val rePrintDao =
            if (context != null) appDatabase?.printReportDao() else null
        context?.let {
            val item = printableBox?.entity
            // A NomeItem box starts a reprint of the parent label and its extras; any other or
            // null box means the next queued extra is printed, or the dialog closes when none
            // remain.
            if (item is NomeItem && printableBox != null) {
                val mPrintableBox = printableBox
                mPrintableBox.let {
                    // Jobs from any previous print are cleared before this reprint builds its own
                    // queue.
                    extrasPrintableJob?.clearJobs()
                    item.shelfLifeHours?.let { shelfLife ->
                        mPrintableBox.printReport?.let { mPrintReport ->
                            mPrintableBox.reportId = mPrintReport.id
                            val printReports = rePrintDao?.let {
                                rePrintDao.getPrintExtras(
                                    Date().time - (shelfLife.toFloat() * 60f * 60f * 1000).toLong(),
                                    mPrintReport.id
                                )?.toMutableList()
                            }
                            // The reprint reuses the original copy count and print date, falling
                            // back to 1 copy and the current time.
                            mPrintableBox.copies = mPrintReport.nbPrintedLabels ?: 1
                            mPrintableBox.date = mPrintReport.date?.let { Date(it.toLong()) }
                                ?: Date()
                            printReports?.let { reports ->
                                reports.forEach { printReportExtra ->
                                    context?.let {
                                        val extraItem =
                                            AppDatabase.getAppDatabase(it).nomeExtraDao()
                                                .getExtra(printReportExtra.itemID)
                                        extraItem?.let {
                                            val extraPrintableBox =
                                                labellingViewModel.getExtraCustomData(
                                                    extraItem,
                                                    true,
                                                    false,
                                                    printReportExtra.nbPrintedLabels ?: 1,
                                                    mPrintableBox.date,
                                                    printReportExtra.id,
                                                    mPrintReport.id
                                                )
                                            mPrintableBox.extras.add(extraPrintableBox)
                                        }
                                    }
                                }
                            }
                            mPrintableBox.extras.let {
                                // The extras become a job queue; the parent label prints now and
                                // each later call with a non-item box takes the next extra.
                                extrasPrintableJob = PrintableJob(it)
                                printLabelV2(mPrintableBox)
                            }

                        }
                    }
                }
            } else {
                // A null queue or one with nothing left means printing is done, so the search is
                // reset and both this fragment and its host dialog close.
                if (extrasPrintableJob == null || extrasPrintableJob?.hasNext() == false) {
                    getSharedLabellingViewModel().clearSearchKioskFragment("")
                    showToastMessage()
                    listener?.dismissRecipeFragment()
                    dismiss()
                } else {
                    printLabelV2(extrasPrintableJob?.nextJob)
                }
            }
        }
    }

    private fun showToastMessage() {
        // The application context is used so the toast still shows after this fragment is
        // dismissed.
        SubWayApplication.getAppContext()?.let {
            Toast.makeText(
                it,
                it.getString(R.string.label_sent_to_printer),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun onPriceSelected(priceResult: PriceResult) {
        setPrice(priceResult)
        // The update button only appears when a preset is loaded and not locked, since only then
        // can the new price be saved back to it.
        if (configPresetId != null && !isPresetLocked) {
            showUpdateButton()
        }
    }

    override fun onMediaItemClick(nomeMedia: NomeMedia?, url: String?) {
        nomeItem?.let { item ->
            listener?.showMediaFragment(item, tenantId, nomeMedia)
        }
    }

    private fun setPrice(priceResult: PriceResult) {
        labellingViewModel.setSelectedPrice(priceResult)
        labellingViewModel.setPriceValue(
            LabellingViewModel.PriceValue(
                priceResult.price,
                priceResult.currency
            )
        )
        requireView().findViewById<TextView>(R.id.itemPrice)?.text =
            labellingViewModel.priceValue?.getDisplayPrice(labellingViewModel.selectedLanguage)

        priceButtonVisibility(true)
        // The printable state is re-checked because choosing a price can change whether printing
        // is allowed.
        labellingViewModel.checkPrint()
    }

}

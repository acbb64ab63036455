package com.bridabex.goops.labelling

import android.view.View
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.scale.UoMConversionUtil
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.Variable
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.sharedcomponents.manager.SessionManager

import java.util.ArrayList

class RecipeFragment : DialogFragment(),
    View.OnLongClickListener,
    View.OnTouchListener,
    View.OnClickListener,
    ExtrasImageAdapter.ExtrasAdapterInterface,
    SwitchUsersDialogCallback,
    RecipeRollFragment.RecipeRollListener,
    MostUsedMediaAdapter.OnMediaItemListener {

    private var listener: PrintDialogListener? = null

    interface PrintDialogListener {
        fun dismissRecipeFragment()

        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode,
            printableBox: PrintableBox,
            previewLabelName: String,
            printAddonsOnASeparateLabel: Boolean?
        )

        fun showIngredientFragment(ingredients: String, allerges: String)
        fun goToMissingReport(
            storeConfig: StoreConfig,
            dailyProductionReport: DailyProductionReport
        )

        fun showMediaFragment(item: NomeItem, nomeTenantID: String, media: NomeMedia)
        fun showPriceFragment(
            priceList: List<PriceResult>,
            priceID: String,
            itemName: String,
            menuId: String
        )

        fun onReprintClicked(printableBox: PrintableBox)
    }

    private var nomeSessionManager: SessionManager? = null

    private var isPreview = false

    private lateinit var copies: Variable<Int>

    private var extrasAdapter: ExtrasImageAdapter? = null

    private lateinit var labellingViewModel: LabellingViewModel
    private var printableBox: PrintableBox? = null
    private var extrasPrintableJob: PrintableJob? = null

    private var labelTemplate: NomeLabelTemplate? = null

    private var userSessionListener: UserSessionListener? = null

    private fun printCurrentItem(isPreview: Boolean) {
        // The box is rebuilt on every print, so the price and weight below apply only to this
        // print.
        printableBox =
            labellingViewModel.getLabelCustomData(false, isPreview, copies.value, extrasAdapter?.selectedExtras)

        val weight = scaleViewModel.scaleWeight
        val price = scaleViewModel.scaleCalculatedPrice
        val nomeCurrency = scaleViewModel.nomeItemScaleCurrency

        // Scale price and scaled weight are set only when weight, price and currency are all
        // present; otherwise the label keeps the data from the view model.
        if (price != null && nomeCurrency != null && weight != null) {
            val recordedUnits = scaleViewModel.scaleRecordedUoM
            val weightUnits = scaleViewModel.scaleWeightUom

            // Converts the recorded weight to the scale unit, then to grams
            var convertedWeight = if(recordedUnits != null) {
                if(weightUnits != null) {
                    // Two steps: recorded unit to the scale unit, then that amount to grams.
                    val firstConversionToWeightUom = UoMConversionUtil.calculateNewAmount(weight, recordedUnits, weightUnits)
                    UoMConversionUtil.calculateNewAmount(firstConversionToWeightUom, weightUnits, UoMConversionUtil.g)
                } else {
                    null
                }

            } else {
                null
            }
            this.printableBox?.labelCustomData?.itemCustomPrice =
                LabellingViewModel.PriceValue(price.toFloat(), nomeCurrency)

             this.printableBox?.labelCustomData?.scaledNetWeight = convertedWeight

        }
        // Runs whether or not scale data was applied.
        handlePrintClick(this.printableBox)
    }

    private fun handlePrintClick(printableBox: PrintableBox?) {
        // Stored in the field so the session-dialog callback below reuses the preview flag of this
        // click.
        isPreview = printableBox?.isPreview == true
        val printableJobs = ArrayList<PrintableBox>()
        printableBox?.multipleLabels?.let { printableJobs.addAll(it) }
        val isExtrasOnSeparateLabel =
            printableBox?.labelTemplate?.printAddonsOnASeparateLabel != false
        if (isExtrasOnSeparateLabel) {
            printableBox?.extras?.let { printableJobs.addAll(it) }
        }
        // The job is replaced only when there is something to queue; an empty list leaves any
        // earlier job in place.
        if (printableJobs.isNotEmpty()) {
            extrasPrintableJob = PrintableJob(printableJobs)
        }
        val containsEmployeeName =
            checkIfContainsEmployeeName(printableBox, extrasAdapter?.mData)
        // The session check runs only when an employee name is printed; if userSessionListener is
        // null, nothing is handled at all in this branch.
        if (containsEmployeeName) {
            val listener = userSessionListener
            if (listener != null) {
                // Only an expired session under the required permission defers the click until the
                // dialog callback runs.
                if (listener.isUserSessionRequired("2") && listener.isExpiredSession()) {
                    listener.showSessionDialog {
                        handleItemClick(isPreview, printableBox)
                    }
                } else {
                    handleItemClick(isPreview, printableBox)
                }
            }
        } else {
            handleItemClick(isPreview, printableBox)
        }
    }

    private fun handleStartTimerClick() {
        val listener = userSessionListener
        if (listener != null) {
            // Nothing happens when userSessionListener is null; the timer starts and the dialog
            // closes only through this listener.
            if (listener.isUserSessionRequired("12")  && listener.isExpiredSession()) {
                listener.showSessionDialog {
                    labellingViewModel.triggerTimerIfNeeded(
                        nomeSessionManager?.sessionOperatorName ?: "",
                        nomeSessionManager?.sessionOperatorID ?: ""
                    )
                    // The host is told first, then this dialog closes itself.
                    this.listener?.dismissRecipeFragment()
                    this.dismiss()
                }
            } else {
                labellingViewModel.triggerTimerIfNeeded(
                    nomeSessionManager?.sessionOperatorName ?: "",
                    nomeSessionManager?.sessionOperatorID ?: ""
                )
                this.listener?.dismissRecipeFragment()
                dismiss()
            }
        }
    }


}

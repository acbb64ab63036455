package com.bridabex.goops.labelling

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.labelling.adapters.RecipeRollAdapter
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.EditTextBackEvent
import com.bridabex.goops.utilities.Utilities
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig

class RecipeFragment : DialogFragment(), View.OnLongClickListener, View.OnTouchListener,
    View.OnClickListener, ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback,
    RecipeRollFragment.RecipeRollListener, MostUsedMediaAdapter.OnMediaItemListener {

    companion object {

    }

    private lateinit var labellingViewModel: LabellingViewModel
    private var nomeItem: NomeItem? = null
    private var tenantId: String? = null
    private var labelTemplateModel: LabelTemplateModel? = null
    private var configPresetId: String? = null
    private var printableBox: PrintableBox? = null
    private var listener: PrintDialogListener? = null
    private var scaleChangeListener: ScaleChangeListener? = null
    private var isPresetLocked = false
    private var recipeRollAdapter: RecipeRollAdapter? = null
    /**
     * Main-looper handler, so the repeat runnables change the copy count on the UI thread and can
     * touch views directly.
     */
    private val repeatUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * While true, each RptUpdater run increments and reposts itself; the loop only stops once this
     * is false.
     */
    private var mAutoIncrement = false
    private var mAutoDecrement = false
    /**
     * Holds only the first runnable posted by a long press; later runs post fresh RptUpdater
     * instances, so this reference cannot be used to remove the pending one.
     */
    private var rqtUpdater: RptUpdater? = null
    private var extrasAdapter: ExtrasImageAdapter? = null
    private var priceList: List<PriceResult>? = null

    interface ScaleChangeListener {
        fun onScaleChange()
    }

    interface PrintDialogListener {
        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode,
            printableBox: PrintableBox?,
            itemName: String?,
            printAddonsOnASeparateLabel: Boolean?
        )

        fun onReprintClicked(printableBox: PrintableBox)
        fun dismissRecipeFragment()
        fun showIngredientFragment(ingredientsValue:String?,allergensValue:String?)
        fun showPriceFragment(priceCurrency:List<PriceResult>?,priceId:String?,itemName:String?,selectedMenuId:String?)
        fun showMediaFragment(nomeItem: NomeItem?,tenantId:String?,nomeMedia: NomeMedia?)

        fun goToMissingReport(storeConfig: StoreConfig?,dailyProductionReport: DailyProductionReport?)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        val id = view?.id
        when(id){
            R.id.btnPlus->{
                // Hides the keyboard before changing the count so a pending edit in printCount
                // does not sit open while the value changes underneath it.
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                incrementCopies()
            }
            R.id.btnMinus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                decrementCopies()
            }
            R.id.btnCancel->{
                listener?.dismissRecipeFragment()
                dismiss()
            }
            R.id.howToButton -> {
                nomeItem?.let {
                     listener?.showMediaFragment(it,tenantId,null)
                }

            }
            R.id.fabButton->{
                showRollOptions()
            }
            R.id.fabAddRoll->{
                // Adds a roll built from the current item and the extras selected right now, not
                // from a saved preset.
                labellingViewModel.buildTree(nomeItem, isFromPreset = false, selectedExtras = extrasAdapter?.selectedExtras)

                hideRollOptions()

                // The update button is offered only when editing an existing, unlocked shortcut; a
                // fresh recipe has no preset to update.
                if (configPresetId != null){

                    if (isPresetLocked == false){
                        showUpdateButton()
                    }
                }

            }
            R.id.fabClearRoll->{
                val rollViewPager = requireView().findViewById<ViewPager2>(R.id.rollViewPager)
                rollViewPager?.let {
                    val currentRollIndex = rollViewPager.currentItem
                    labellingViewModel.clearRoll(currentRollIndex, extrasAdapter?.selectedExtras)
                }
                hideRollOptions()
                if (configPresetId != null){
                    if (!isPresetLocked){
                        showUpdateButton()
                    }
                }

            }
            R.id.fabDeleteRoll->{
                val rollViewPager = requireView().findViewById<ViewPager2>(R.id.rollViewPager)
                rollViewPager?.let {
                    val currentRollIndex = rollViewPager.currentItem
                    // Index 0 is never offered for deletion, so the first roll always stays.
                    if (currentRollIndex != 0) {

                        showDeleteConfirmationDialog(currentRollIndex)

                    }
                }
                hideRollOptions()

            }
            // This id comes from a different R class than the other branches, so it only matches
            // if that class shares the same generated id.
            com.bridabex.accuops.debug.R.id.btnDeleteShortcut->{

                showDeleteConfirmationPreset()

            }
            R.id.btnLockedShortcut->{
                Toast.makeText(context,getString(R.string.locked_shortcut_message),Toast.LENGTH_LONG).show()
            }
            R.id.btnSaveShortcut->{
                val preset = labellingViewModel.getConfigPreset(configPresetId)
                showSaveShortcutDialog(preset?.name)
            }
            R.id.btnUpdateShortcut->{

                // Updating keeps the name currently shown in the title; an empty title becomes an
                // empty name.
                val presetName = requireView().findViewById<TextView>(R.id.itemName)?.text?.toString() ?: ""
                saveShortcut(presetName)
            }
            R.id.extraHeaderLayout->{
                if (requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView)?.visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView)?.visibility = View.VISIBLE
                }

                // Showing or hiding the extras changes the space left for the rolls, so the roll
                // adapter is told to redraw.
                recipeRollAdapter?.notifyViewChanged()
            }
            R.id.btnPrice->{
                // Passes the currently selected price id so the price screen can preselect it;
                // priceList may still be null.
                listener?.showPriceFragment(priceList,labellingViewModel.selectedPrice?.id,nomeItem?.variantParentName,labellingViewModel.selectedMenuId)
            }
            R.id.itemName,R.id.btnEditPresetName->{
                if (configPresetId != null){
                    if (isPresetLocked == false){
                        showSaveShortcutNameDialog()

                    }
                }

            }
            R.id.btnChangePrinter->{

                labelTemplateModel?.let {
                    // Falls back to the empty printable box when none is set, so the printer
                    // picker still opens before anything is printable.
                    val printRequest = PrintRequest(
                        printableBox ?: PrintRequest.emptyPrintableBox,
                        requestType = PrintFlowRequestType.SelectAPrinter
                    )

                    printRequest.labelSizeDialogMode =
                        LabelSizeDialogFragment.MODE.CHANGE

                    // Multi-label dialogs are used only when the box carries more than one label
                    // set.
                    printRequest.useMultiLabelsDialogs =
                        !printRequest.printableBox.multipleLabels.isEmpty()

                    PrintActivity.triggerPrintRequest(
                        SubWayApplication.getAppContext(),
                        printRequest,
                        object : PrintCallback {
                            override fun onSuccess(printResult: PrintResult) {
                                // Checks the field after the flow returns, not the request built
                                // above: one printer when there are no extra labels, otherwise
                                // each label's printer.
                                if (printableBox?.multipleLabels?.isEmpty() == true) {
                                    printableBox?.printerDevice?.let {
                                        setPrinter(it, true)
                                    }
                                } else {
                                    setPrinters()
                                }
                            }
                        }
                    )

                }?:run {
                    showNoLabelTemplateDialog()
                }


            }
            R.id.btnChangeScale->{
                scaleChangeListener?.onScaleChange()

            }
        }

    }

    private fun hideRollOptions(){
        requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility = View.GONE
    }

    private fun showRollOptions(){
        // Acts as a toggle: any state other than GONE, including INVISIBLE, hides the options.
        if (requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility == View.GONE) {

            requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility = View.VISIBLE

        } else {

            requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility = View.GONE

        }
    }



    override fun onLongClick(view: View?): Boolean {
        val id  = view?.id
        when(id){
            R.id.btnPlus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                mAutoIncrement = true
                rqtUpdater = RptUpdater()
                // Starts the repeat loop at once; the flags are expected to be cleared elsewhere
                // (for example in the touch listener) to stop it.
                repeatUpdateHandler.post(rqtUpdater!!)
            }
            R.id.btnMinus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                mAutoDecrement = true
                rqtUpdater = RptUpdater()
                repeatUpdateHandler.post(rqtUpdater!!)
            }
            R.id.btnPrint,R.id.btnPreview->{
                handlePrintLongClick()
            }
        }
        // Returning false leaves the long press unconsumed, so the normal click can still fire
        // when the finger lifts; that click adds one more copy change after the repeats.
        return false
    }

    // Keeps changing the copy count every repDelay ms while auto increment or decrement is on.
    inner class RptUpdater : Runnable {
        override fun run() {
            if(mAutoIncrement) {
                incrementCopies()
                // Reposts a new instance each time instead of this one; a single removeCallbacks
                // on rqtUpdater therefore cannot stop the chain.
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if(mAutoDecrement) {
                decrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            }
        }
    }
}

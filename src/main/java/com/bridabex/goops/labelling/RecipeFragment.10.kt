package com.bridabex.goops.labelling

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.usersession.UpdateKiosk
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import kotlinx.coroutines.launch

class RecipeFragment : DialogFragment(), View.OnLongClickListener, View.OnTouchListener,
    View.OnClickListener, ExtrasImageAdapter.ExtrasAdapterInterface,
    SwitchUsersDialogCallback, RecipeRollFragment.RecipeRollListener, MostUsedMediaAdapter.OnMediaItemListener {

    override fun onItemClicked(
        recipeRoll: RecipeRoll?,
        recipeNode: RecipeNode?,
        recipeItem: RecipeItem?,
        position: Int
    ) {
        // A null recipeItem also passes this check, since null != 0f; it then falls through to the
        // last branch and reaches handleNodeClick when recipeRoll is non-null. Only an item with
        // selection exactly 0f is ignored.
        if (recipeItem?.selection != 0f) {
            if (recipeItem is RecipeSizeResult) {
                // Prices are fetched only once, on the first size pick that has a positive
                // selection while priceList is still empty.
                if (priceList.isEmpty() && recipeItem.selection > 0f) {
                    labellingViewModel.getPriceForSize(recipeItem.size.id)
                }

                // The size click is applied before the list is redrawn and before setSelection
                // runs, so both see the updated roll.
                labellingViewModel.handleSizeNodeClick(recipeRoll, recipeNode, recipeItem)
                recipeRollAdapter?.notifyDataSetChanged()

                // setSelection runs in the view lifecycle scope, so it is cancelled if the view is
                // destroyed before it finishes.
                viewLifecycleOwner.lifecycleScope.launch {
                    labellingViewModel.setSelection(extrasAdapter?.selectedExtras)
                }
            } else if (recipeItem is RecipeIngredientResult) {
                labellingViewModel.checkPrint()
                recipeRollAdapter?.notifyDataSetChanged()
                viewLifecycleOwner.lifecycleScope.launch {
                    labellingViewModel.setSelection(extrasAdapter?.selectedExtras)
                }
            } else if (recipeItem is ItemResult) {
                // The item id is recorded on the node only when both the item and its id are
                // non-null; setVariant still runs with a null item.
                recipeItem.item?.id?.let { _id ->
                    recipeNode?.selectedRecipeIds?.add(_id)
                }
                setVariant(
                    recipeItem.item
                )
                recipeRollAdapter?.notifyDataSetChanged()
            } else if (recipeItem is ItemRecipeResult) {
                // The secondary recipe is resolved and shown as the variant even when recipeRoll
                // is null; only the node click needs a roll.
                val secondaryRecipe = labellingViewModel.getMenuItem(recipeItem.recipe?.id)
                setVariant(secondaryRecipe)
                if (recipeRoll != null) {
                    labellingViewModel.handleNodeClick(
                        recipeRoll,
                        recipeItem,
                        recipeNode,
                        extrasAdapter?.selectedExtras
                    )
                }
            } else if (recipeRoll != null) {
                labellingViewModel.handleNodeClick(
                    recipeRoll,
                    recipeItem,
                    recipeNode,
                    extrasAdapter?.selectedExtras
                )
            }
        }

        // Any click on an unlocked preset switches the footer to the update button, including the
        // ignored zero-selection case.
        configPresetId?.let {
            if (!isPresetLocked) {
                showUpdateButton()
            }
        }
    }

    override fun onClearSelection(
        recipeRoll: RecipeRoll?,
        recipeNode: RecipeNode?,
        recipeItem: RecipeItem?
    ) {
        // With no roll there is nothing to clear, so the call is skipped.
        if (recipeRoll != null) {
            labellingViewModel.removeSelection(
                recipeRoll,
                recipeNode,
                recipeItem,
                extrasAdapter?.selectedExtras
            )
        }
    }

    private fun showDeleteConfirmationDialog(rollPosition: Int) {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(com.bridabex.accuops.debug.R.string.confirmation_delete_roll)
                .setNegativeButton(getString(com.bridabex.accuops.debug.R.string.cancel)) { dialog: DialogInterface, _ ->
                    // Negative button clicked, dismiss the dialog
                    dialog.dismiss()
                }
                .setPositiveButton(getString(com.bridabex.accuops.debug.R.string.yes)) { dialog: DialogInterface, _ ->
                    // Positive button clicked, delete the current item in the recipe roll
                    dialog.dismiss()
                    // The roll is removed with the extras still selected, so the view model keeps
                    // the same extras.
                    labellingViewModel.removeRoll(
                        rollPosition,
                        extrasAdapter?.selectedExtras
                    )
                    configPresetId?.let {
                        if (!isPresetLocked) {
                            showUpdateButton()
                        }
                    }
                }

                .create()
        }?.show()
    }

    private fun showDeleteConfirmationPreset() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(com.bridabex.accuops.debug.R.string.confirm_delete_preset)
                .setNegativeButton(getString(com.bridabex.accuops.debug.R.string.cancel)) { dialog: DialogInterface, _ ->
                    // Negative button clicked, dismiss the dialog
                    dialog.dismiss()
                }
                .setPositiveButton(getString(com.bridabex.accuops.debug.R.string.yes)) { dialog: DialogInterface?, _ ->
                    labellingViewModel.removeConfigPreset(configPresetId)
                    // The preset is removed and kiosks are told to update before this dialog and
                    // the recipe fragment close.
                    MainBus.getInstance()?.send(UpdateKiosk())
                    dialog?.dismiss()
                    listener?.dismissRecipeFragment()
                    this@RecipeFragment.dismiss()
                }
                .create()
        }?.show()
    }

    /**
     * The four show*Button methods each make exactly one of the delete, update, save and locked
     * buttons visible. The preset-name edit icon is shown only in delete and update states.
     */
    private fun showDeleteButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.VISIBLE
    }

    private fun showUpdateButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.VISIBLE
    }

    private fun showSaveButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.GONE
    }

    private fun showLockedButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.GONE
    }

    /**
     * In direct-print mode there is nothing left to show after a cancel, so the fragment closes.
     * Otherwise the print button is re-enabled so the user can try again.
     */
    fun onCancelPrintClicked() {
        if (shouldPrintDirectly) {
            listener?.dismissRecipeFragment()
            dismiss()
        } else {
            requireView().findViewById<Button>(R.id.btnPrint)?.isEnabled = true
        }
    }

    /**
     * Only closes in direct-print mode; in normal mode the fragment stays open.
     */
    fun removeWhenPrintDirectly() {
        if (shouldPrintDirectly) {
            listener?.dismissRecipeFragment()
            dismiss()
        }
    }


    interface ScaleChangeListener {
        fun onScaleChange()
    }

    interface PrintDialogListener {
        fun onReprintClicked(printableBox: PrintableBox?)
        fun showIngredientFragment(ingredientsValue: String?, allergensValue: String?)
        fun showPriceFragment(priceCurrency: List<PriceResult?>?,priceId: String?,itemName:String?, selectedMenuId: String?)
        fun dismissRecipeFragment()
        fun goToMissingReport(
            storeConfig: StoreConfig?,
            dailyProductionReport: DailyProductionReport?
        )
        fun showMediaFragment(
            nomeItem: NomeItem?, tenantId: String?, nomeMedia: NomeMedia?
        )

        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode?,
            printableBox: PrintableBox?,
            itemName: String?,
            printAddonsOnASeparateLabel: Boolean?
        )

    }

    // Keeps changing the copy count while auto increment or decrement is active
    inner class RptUpdater : Runnable {
        /**
         * Each run posts a fresh RptUpdater after repDelay, so repeating continues only while
         * mAutoIncrement or mAutoDecrement stays set; clearing both stops the chain on its next
         * tick. Increment wins if both flags are set.
         */
        override fun run() {
            if (mAutoIncrement) {
                incrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoDecrement) {
                decrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            }
        }
    }
}

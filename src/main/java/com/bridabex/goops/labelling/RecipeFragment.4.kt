package com.bridabex.goops.labelling

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.entity.PrintableItem
import com.bridabex.goops.labelling.adapters.RecipeRollAdapter
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import kotlinx.coroutines.launch

class RecipeFragment : DialogFragment(), View.OnLongClickListener, View.OnTouchListener, View.OnClickListener,
    ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback, RecipeRollFragment.RecipeRollListener,
    MostUsedMediaAdapter.OnMediaItemListener {

    private lateinit var labellingViewModel: LabellingViewModel

    private var extrasAdapter : ExtrasImageAdapter? = null
    private var recipeRollAdapter : RecipeRollAdapter? = null
    private var printableBox: PrintableBox? = null
    private var primaryLanguageSelected:Boolean = true
    private var selectedExtrasWithUserInput : ArrayList<PrintableItem>? = null
    private var labelTemplate: NomeLabelTemplate? = null

    private var shouldShowPrice = false

    private fun checkItemPriceUI(recipeRoll: RecipeRoll?) {
        // Nothing changes when the roll is null or has neither a size price nor a menu price, so
        // the price views keep whatever visibility they had.
        recipeRoll?.let {
            if (labellingViewModel.hasSizeOrMenuPrice(it)) {
                if (shouldShowPrice) {
                    requireView().findViewById<TextView>(R.id.itemPrice)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.separatorPrice)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.itemPrice)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                }
            }
        }
    }

    private fun showNoIngredientsAllergensDialog() {
        context?.let {
            val builder : AlertDialog.Builder = AlertDialog.Builder(it)
            builder.setMessage(getString(R.string.no_ingredients_allergens))
            // The dialog cannot be dismissed by tapping outside or pressing back; only OK closes
            // it.
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            builder.show()
        }
    }

    private fun setRollAdapter() {
        activity?.let {
            recipeRollAdapter = RecipeRollAdapter(it, childFragmentManager, labellingViewModel.getRecipeRollList(),this)
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.adapter = recipeRollAdapter

            // Every page fades in over 2 ms whenever it is transformed; in practice this is close
            // to an instant swap.
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.setPageTransformer { page, _ ->
                page.alpha = 0F
                page.visibility = View.VISIBLE
                page.animate().alpha(1F).duration = 2L
            }
            // Swiping is disabled, so pages change only through code or the tabs.
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.isUserInputEnabled = false
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Page 0 cannot be deleted, so the delete button is enabled only on later
                    // pages.
                    requireView().findViewById<Button>(R.id.fabDeleteRoll)?.isEnabled = position != 0
                    // A full rebind runs on every page change, so each page's contents are
                    // refreshed when it is shown.
                    recipeRollAdapter?.notifyDataSetChanged()
                }
            })
            // The mediator is attached after the adapter is set, and tab titles come from the view
            // model by position.
            TabLayoutMediator(requireView().findViewById(R.id.tabLayout), requireView().findViewById<ViewPager2>(R.id.rollViewPager)!!) { tab, position ->
                tab.text = labellingViewModel.getRollName(position)
            }.attach()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onExtraClick(extra: NomeExtra) {
        // Outside the primary language, secDisplayName is used only when it is non-empty;
        // otherwise the display name is used.
        val extrasName: String = if (!primaryLanguageSelected) {
            // Check for secDisplayName before using it
            if (!extra.secDisplayName.isNullOrEmpty()) {
                extra.secDisplayName!!
            } else {
                // Use the display name as a fallback
                extra.displayName
            }
        } else {
            extra.displayName
        }
        ZYLog.logLine("Extras selected = $extrasName | Quantity = ${extra.nbCopies}", RecipeFragment::class.java.simpleName, "")
        // An already selected extra with no copies left is deselected
        if (extrasAdapter?.getSelectedExtras()?.contains(extra) == true) {
            if (extra.nbCopies == 0) {
                extrasAdapter?.getSelectedExtras()?.removeAll(setOf(extra))
                // Remove from selectedExtrasWithUserInput if exists
                val extrasToRemove = selectedExtrasWithUserInput?.filter { it.entityId == extra.id }
                extrasToRemove?.let { selectedExtrasWithUserInput?.removeAll(it.toSet()) }
                // The list is reset to null rather than left empty, which keeps the "no user
                // input" state as a single case.
                if (selectedExtrasWithUserInput?.isEmpty() == true) {
                    selectedExtrasWithUserInput = null
                }
            } else {
                extrasAdapter?.getSelectedExtras()?.add(extra)
            }
        } else {
            extrasAdapter?.getSelectedExtras()?.add(extra)
        }

        hideReprintDialog()
        extrasAdapter?.notifyDataSetChanged()
        // The selection is pushed to the view model inside the view lifecycle scope, so the work
        // is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // Earlier values are cleared before the new selection is set.
            labellingViewModel.clearValuesOnSelection()
            labellingViewModel.setSelection(extrasAdapter?.getSelectedExtras())
        }
    }

    private fun setPrinter(opsPrinterDevice: OpsPrinterDevice, isManualChange: Boolean = false) {
        // A single-label box shows the chosen printer and its first tray. As soon as the box holds
        // extra labels, the per-size summary is shown instead and the passed printer is ignored.
        if (printableBox?.multipleLabels?.isEmpty() == true) {
            // The tray is null when the printer has no trays, and the label size text is then set
            // to null.
            val tray = opsPrinterDevice.trays.firstOrNull()

            requireView().findViewById<TextView?>(R.id.printerName)?.text = opsPrinterDevice.friendlyName
            printableBox?.printerDevice = opsPrinterDevice
            printableBox?.tray = tray
            requireView().findViewById<TextView?>(R.id.labelSize)?.text = tray?.assignedLabelSize?.toStringByTray(tray, true, false)
            requireView().findViewById<TextView?>(R.id.labelSize)?.visibility = View.VISIBLE
            // The choice is copied into the view model only when the user changes it manually, so
            // automatic assignment does not overwrite the stored selection.
            if (isManualChange) {
                labellingViewModel.selectedPrinterDevice = opsPrinterDevice
                labellingViewModel.selectedTray = tray
            }
        } else {
            setPrinters()
        }
    }

    private fun setPrinters() {
        val items = mutableListOf<PrintableBox>()
        printableBox?.let { items.add(it) }
        printableBox?.multipleLabels?.let { items.addAll(it) }
        // Boxes that already have a printer are moved to the front before distinctBy, so when two
        // boxes share a label size id, the one kept is the one with a printer. Boxes with a null
        // label size id all collapse into a single entry.
        val printersWithUniqueLabels = items.sortedByDescending { it.printerDevice != null }.distinctBy { it.labelSizeResult?.id }
        val sortedData: List<PrintableBox> = printersWithUniqueLabels
            .sortedWith(compareBy<PrintableBox> { it.printerDevice?.friendlyName }.thenBy { it.labelSizeResult?.id })
        var statusText: String
        var informedCount = 0
        // A box with no printer of its own still counts as informed when a printer can be resolved
        // for its template and label size. The resolved printer is only counted here and is not
        // stored back on the box.
        sortedData.forEach { item ->
            var printer: OpsPrinterDevice? = item.printerDevice
            if (printer == null) {
                printer = OpsPrinterDevice.getPrinterToPrintOn(OpsPrinterDevice.PrintableModule.Labeling, item.labelTemplate, item.labelSizeResult)
            }
            if (printer != null) {
                informedCount++
            }
        }
        if (informedCount == 0) {
            statusText = if (sortedData.size == 1) {
                getString(R.string.no_printer_configured)
            } else {
                getString(R.string.no_printers_configured)
            }
        } else {
            statusText = if (informedCount == 1) {
                getString(R.string.label_size_configured)
            } else {
                String.format(getString(R.string.num_label_sizes_configured), informedCount)
            }
            // A worked example: with 3 distinct label sizes and 2 informed, the status reads the
            // two-sizes text followed by " - 1" and the missing word.
            if (informedCount != sortedData.size) {
                statusText += " - ${sortedData.size - informedCount} ${getString(R.string.missing)}"
            }
        }
        requireView().findViewById<TextView?>(R.id.printerName)?.text = statusText
        val spannable = SpannableStringBuilder()

        sortedData.forEachIndexed { index, item ->
            if (item.labelTemplate?.isContinuous == true) {
                spannable.append(item.labelSizeResult?.toStringContinuous())
            } else {
                spannable.append(item.labelSizeResult?.toString())
            }
            // A dark grey " | " separator is placed between label sizes but not after the last
            // one.
            if (index < sortedData.size - 1) {
                val separator = SpannableString(" | ")
                separator.setSpan(ForegroundColorSpan(Color.DKGRAY), 0, separator.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(separator)
            }
        }
        requireView().findViewById<TextView>(R.id.labelSize).text = spannable
    }

}

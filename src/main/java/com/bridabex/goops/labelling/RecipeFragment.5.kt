package com.bridabex.goops.labelling

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.scale.ScaleWithUom
import com.bridabex.goops.scale.WeightPrice
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.EditTextBackEvent
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.utilities.roundWithPrecision
import java.util.Currency

class RecipeFragment : DialogFragment(), View.OnLongClickListener, View.OnTouchListener,
    View.OnClickListener, ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback,
    RecipeRollFragment.RecipeRollListener,
    MostUsedMediaAdapter.OnMediaItemListener {


    lateinit var copies : Variable<Int>
    private lateinit var recipeItemModel: RecipeItemModel
    private var nomeItem: NomeItem? = null
    private lateinit var labellingViewModel: LabellingViewModel
    var printableBox: PrintableBox? = null
    private lateinit var assistFragmentListener: AssistFragmentListener
    var devices = arrayListOf<String>()
    private var shouldPrintDirectly = false
    private var labelTemplate: NomeLabelTemplate? = null
    private var connectedScaleWithUom: ScaleWithUom? = null
    private var labelTemplateModel: LabelTemplateModel? = null
    private var isPreview = false

    /**
     * This picks the scale for this item, either the one matching the given device address or the
     * default, and switches the price area between fixed price and price per weight.
     */
    fun setScale(context: Context?, scale: Scale? = null, changePrintButtons: Boolean = true) {
        connectedScaleWithUom = if (scale != null) {
            scaleViewModel.getScaleWithUom(scale.deviceAddress)
        } else {
            scaleViewModel.defaultScaleWithUom
        }

        // connectedScaleWithUom is updated even without a context. The view changes below are
        // skipped when context is null.
        context?.let {
            scaleViewModel.getScaleValues(nomeItem, labellingViewModel.selectedItemRecipeResult?.scaleValues)
            // The print buttons are enabled only when the chosen scale reports isConnected ==
            // true.
            if (changePrintButtons) changeScaleLayout(it, connectedScaleWithUom?.scale?.isConnected == true)

            if (scaleViewModel.enableForScale == true) {

                view?.findViewById<TextView>(R.id.itemPrice)?.visibility = View.GONE
                view?.findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                view?.findViewById<LinearLayoutCompat>(R.id.scaleLayout)?.visibility = View.VISIBLE

                // The currency symbol is prefixed to the price, for example "$" + "2.99" gives
                // "$2.99". Currency.getInstance throws IllegalArgumentException for a code that is
                // not an ISO 4217 currency.
                val pricePerUnit =
                    Currency.getInstance(scaleViewModel.nomeItemScaleCurrency).symbol + scaleViewModel.nomeItemScalePricePerUoM

                view?.findViewById<TextView>(R.id.scalePricePerWeight)?.text = pricePerUnit
                // A unit weight of exactly 1.0 is left out of the label, giving "/ kg". A weight
                // of 0.5 gives "/ 0.5kg", rounded to at most four decimals.
                val weightOfUnit = if (scaleViewModel.nomeItemScaleWeight == 1.0) "" else
                    roundWithPrecision(scaleViewModel.nomeItemScaleWeight.toString(), 4)

                view?.findViewById<TextView>(R.id.scaleItemUom)?.text = "/ " + weightOfUnit + scaleViewModel.nomeItemScaleUoM
                // Price options stay hidden while the item is sold by weight.
                priceButtonVisibility(false)
            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.scaleLayout)?.visibility = View.GONE
            }
        }
    }

    private fun setScaleWeight(value: WeightPrice? = null, message: String? = null) {
        view?.findViewById<TextView>(R.id.connectToScale)?.let { tvConnectToScaleMessage ->
            tvConnectToScaleMessage.text = message ?: getString(R.string.place_product_scale)
        }
        value?.let {
            // A weight of zero or below counts as no reading. The weight views are hidden and,
            // when the item is priced by scale, printing stays disabled until a positive weight
            // arrives.
            if (it.weight <= 0) {

                view?.findViewById<TextView>(R.id.connectToScale)?.let { tvConnectToScaleMessage ->
                    tvConnectToScaleMessage.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.scaleWeight)?.let { tvScaleWeight ->
                    tvScaleWeight.visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom ->
                    tvScaleUom.visibility = View.GONE
                }

                if (scaleViewModel.enableForScale == true) enableDisablePrintButtons(false)
            } else {

                view?.findViewById<TextView>(R.id.connectToScale)?.let { tvConnectToScaleMessage ->
                    tvConnectToScaleMessage.visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.scaleWeight)?.let { tvScaleWeight ->
                    tvScaleWeight.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom ->
                    tvScaleUom.visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.scaleWeight)?.let { tvScaleWeight ->
                    tvScaleWeight.text =
                        roundWithPrecision(it.weight.toString(), it.numberOfDecimalPlaces ?: 4)
                }
                view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom ->
                    tvScaleUom.text = it.unit.toString()
                }

                if (scaleViewModel.enableForScale == true) enableDisablePrintButtons(true)
            }
        } ?: run {
            view?.findViewById<TextView>(R.id.connectToScale)
                ?.let { tvConnectToScaleMessage -> tvConnectToScaleMessage.visibility = if (message != null) View.VISIBLE else View.GONE }
            view?.findViewById<TextView>(R.id.scaleUom)
                ?.let { tvScaleUom -> tvScaleUom.visibility = View.GONE }
            view?.findViewById<TextView>(R.id.scaleWeight)
                ?.let { tvScaleWeight -> tvScaleWeight.visibility = View.GONE }
            view?.findViewById<TextView>(R.id.scaleWeight)
                ?.let { tvScaleWeight -> tvScaleWeight.text = "" }
            view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom -> tvScaleUom.text = "" }

            if (scaleViewModel.enableForScale == true) enableDisablePrintButtons(false)
        }
    }

    /**
     * The layout has three states: a scale is connected; a default scale exists but is not
     * connected; or no scale is set up at all, in which case the button offers to add one and is
     * centred.
     */
    private fun changeScaleLayout(context: Context, scaleConnected: Boolean) {

        if (scaleConnected) {
            view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                tvWeightValue.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            }
            view?.findViewById<TextView>(R.id.btnChangeScale)?.let { btnChangeScale ->
                btnChangeScale.text = getString(R.string.change_scale)
            }
            view?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)
                ?.let { layoutChangeScale ->
                    layoutChangeScale.gravity = Gravity.END
                }

            enableDisablePrintButtons(true)
        } else {
            var message: String? = null

            // In both unconnected states printing is disabled, and only the "no scale connected"
            // state passes a message on to setScaleWeight.
            if (scaleViewModel.defaultScale != null) {

                message = getString(R.string.no_scale_connected)

                view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                    tvWeightValue.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
                }
                view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                    tvWeightValue.text = ""
                }
                view?.findViewById<TextView>(R.id.btnChangeScale)?.let { btnChangeScale ->
                    btnChangeScale.text = getString(R.string.change_scale)
                }
                view?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)
                    ?.let { layoutChangeScale ->
                        layoutChangeScale.gravity = Gravity.END
                    }

                enableDisablePrintButtons(false)
            } else {

                view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                    tvWeightValue.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
                }
                view?.findViewById<TextView>(R.id.weightValue)
                    ?.let { tvWeightValue -> tvWeightValue.text = getString(R.string.scale_required) + " - " }
                view?.findViewById<TextView>(R.id.btnChangeScale)
                    ?.let { btnChangeScale -> btnChangeScale.text = getString(R.string.add_new_scale) }
                view?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)
                    ?.let { layoutChangeScale -> layoutChangeScale.gravity = Gravity.CENTER }

                enableDisablePrintButtons(false)
            }

            // setScaleWeight is called with no value here, so the weight and unit views are
            // cleared and hidden.
            setScaleWeight(message = message)
        }
    }

    /**
     * The error message is shown only when disabling. Enabling always clears it, and disabling
     * without a message also clears it.
     */
    private fun enableDisablePrintButtons(mustEnable: Boolean, message: String? = null) {
        if (mustEnable) {
            view?.findViewById<Button>(R.id.btnPrint)?.let { btnPrint -> btnPrint.isEnabled = true }
            view?.findViewById<TextView>(R.id.printErrorMessage)
                ?.let { tvPrintErrorMessage -> tvPrintErrorMessage.text = "" }

            view?.findViewById<Button>(R.id.btnSaveShortcut)
                ?.let { btnSaveShortcut -> btnSaveShortcut.isEnabled = true }
            view?.findViewById<Button>(R.id.btnUpdateShortcut)
                ?.let { btnUpdateShortcut -> btnUpdateShortcut.isEnabled = true }

            view?.findViewById<LinearLayout>(R.id.btnPreview)
                ?.let { btnPreview -> btnPreview.isEnabled = true }
        } else {
            view?.findViewById<Button>(R.id.btnPrint)?.let { btnPrint -> btnPrint.isEnabled = false }
            view?.findViewById<Button>(R.id.btnSaveShortcut)
                ?.let { btnSaveShortcut -> btnSaveShortcut.isEnabled = false }
            view?.findViewById<Button>(R.id.btnUpdateShortcut)
                ?.let { btnUpdateShortcut -> btnUpdateShortcut.isEnabled = false }

            view?.findViewById<TextView>(R.id.printErrorMessage)
                ?.let { tvPrintErrorMessage -> tvPrintErrorMessage.text = message ?: "" }

            view?.findViewById<LinearLayout>(R.id.btnPreview)
                ?.let { btnPreview -> btnPreview.isEnabled = false }
        }
    }

    /**
     * Passing true still hides the price options for items sold by scale. They become visible only
     * when scale pricing is off.
     */
    private fun priceButtonVisibility(visibility: Boolean) {
        if (visibility) {
            if (scaleViewModel.enableForScale == true) {
                view?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)
                    ?.let { tlPriceOptionTabLayout -> tlPriceOptionTabLayout.visibility = View.GONE }

            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)
                    ?.let { tlPriceOptionTabLayout -> tlPriceOptionTabLayout.visibility = View.VISIBLE }
            }
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)
                ?.let { tlPriceOptionTabLayout -> tlPriceOptionTabLayout.visibility = View.GONE }
        }

    }

    /**
     * The printer is chosen from the first label size linked to the current template. When there
     * is no template or no size, null is passed to getPrinterToPrintOn.
     */
    private fun setDefaultPrinter() {
        context?.let {
            var labelSize : LabelSizeResult? = AppDatabase
                .getAppDatabase(it)
                .nomeLabelSizesAssoc()
                .getLabelSizes(labelTemplate?.id)
                .firstOrNull()

            var primaryPrinter : OpsPrinterDevice? = OpsPrinterDevice.getPrinterToPrintOn(OpsPrinterDevice.PrintableModule.Labeling, labelTemplateModel, labelSize)

            // The printable data is built before the printer is decided, because the choice
            // depends on whether it holds multiple labels.
            printableBox = labellingViewModel.getLabelCustomData(
                false,
                isPreview, copies.value)
            if (printableBox != null) {
                // The single-printer path runs only when multipleLabels is an empty list. A null
                // list and a non-empty list both go to setPrinters(), because `isEmpty() != true`
                // holds for null as well as for false.
                if (printableBox!!.multipleLabels?.isEmpty() != true) {
                    setPrinters()
                } else {
                    // With no printer for the label size, the size view is hidden and a notice
                    // replaces the printer name.
                    if (primaryPrinter == null) {
                        view?.findViewById<TextView>(R.id.printerName)?.text = getString(R.string.no_printer_for_size)
                        view?.findViewById<TextView>(R.id.labelSize)?.visibility = View.GONE
                    } else setPrinter(primaryPrinter)
                }
            } else setPrinters()
        }
    }

    private fun setDefaultCount() {
        // Only an empty field or one made of zeros alone, such as "0" or "000", is reset. "10" or
        // "007" do not match the regex and are kept as typed.
        if (view?.findViewById<EditTextBackEvent>(R.id.printCount)?.text?.isEmpty() == true || view?.findViewById<EditTextBackEvent>(R.id.printCount)?.text?.matches(("^0+$").toRegex()) == true) { // Set the count to 1
            view?.findViewById<EditTextBackEvent>(R.id.printCount)?.setText("1")
            // The cursor is moved to the end of the new text, so with "1" the selection index is
            // 1.
            view?.findViewById<EditTextBackEvent>(R.id.printCount)?.setSelection(view!!.findViewById<EditTextBackEvent>(R.id.printCount).text.length)
            view?.findViewById<EditTextBackEvent>(R.id.printCount)?.clearFocus()

            // copies is set to 1 so it matches the text just written, since later reads such as
            // getLabelCustomData use copies.value rather than the field.
            copies.value = 1
        }
    }

    private fun showContentView() {
        // Showing the content clears shouldPrintDirectly, so a direct print is not triggered once
        // the full view is on screen.
        shouldPrintDirectly = false
        hideProgressBar()
        view?.findViewById<RelativeLayout>(R.id.recipeParentLayout)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.loader)?.visibility = View.GONE
    }

    /**
     * hideLayoutView and showLayoutView toggle the loader against recipeMainLayout, while
     * showContentView toggles it against recipeParentLayout.
     */
    private fun hideLayoutView() {
        view?.findViewById<ProgressBar>(R.id.loader)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.recipeMainLayout)?.visibility = View.GONE
    }

    private fun hideProgressBar() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    private fun showLayoutView() {
        view?.findViewById<ProgressBar>(R.id.loader)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.recipeMainLayout)?.visibility = View.VISIBLE
    }
}

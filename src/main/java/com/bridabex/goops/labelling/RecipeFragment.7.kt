package com.bridabex.goops.labelling

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.usersession.UpdateKiosk
import com.bridabex.goops.views.dialogs.SaveShortcutDialog

class RecipeFragment : DialogFragment(), View.OnLongClickListener, View.OnTouchListener,
    View.OnClickListener,
    ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback, RecipeRollFragment.RecipeRollListener,
    MostUsedMediaAdapter.OnMediaItemListener {

    private lateinit var labellingViewModel: LabellingViewModel

    private var appDatabase: AppDatabase? = null
    private var nomeItem: NomeItem? = null

    private var labelTemplateModel: LabelTemplateModel? = null

    private var configPresetId: String? = null
    private var categoryId: String? = null
    private var menuId: String? = null
    private var primaryLanguageSelected: Boolean = true
    private var itemsList: ArrayList<ItemResult>? = null
    private var maxSelectionAddOn: Int? = null
    private var tenantId: String? = null
    private var extrasAdapter: ExtrasImageAdapter? = null

    private fun checkIfContainsEmployeeName(
        printableBox: PrintableBox?,
        extras: ArrayList<NomeExtra>?,
    ): Boolean {
        //Test entire Box first
        if (CustomLabelsManager.containsEmployeeInfo(labelTemplateModel ?: printableBox?.labelTemplate)) {
            return true
        } else {
            //If not on a box found, test on the extras
            if (labelTemplateModel?.printAddonsOnASeparateLabel != false) {
                extras?.let{
                    for (extraSelected in it){
                        // Each selected extra's template is loaded one at a time; the first one
                        // with employee info ends the search.
                        val extraLabelTemplate = appDatabase?.nomeLabelTemplateDao()?.getExtraLabelTemplate(extraSelected.id)
                        val labelTemplate = Utilities.getLabelTemplateModel(extraLabelTemplate?.json)
                        if (CustomLabelsManager.containsEmployeeInfo(labelTemplate)) return true
                    }
                }
            }
        }
        return false
    }

    private fun showSaveShortcutDialog(name: String?) {
        val saveShortcutDialog = SaveShortcutDialog()
        val bundle = Bundle()
        saveShortcutDialog.setListener(object : SaveShortcutDialog.OnSaveShortcutListener {
            override fun onSubmitClicked(str: String) {
                saveShortcut(str)
                saveShortcutDialog.dismiss()
            }
        })
        // The dialog reads these keys back from its arguments, so the key names must stay in step
        // with it.
        bundle.putString("id", configPresetId)
        bundle.putString("name", name)
        bundle.putString("menuId", menuId)
        bundle.putString("categoryId", categoryId)
        bundle.putParcelableArrayList(
            "itemsList",
            itemsList
        )
        saveShortcutDialog.arguments = bundle
        saveShortcutDialog.show(childFragmentManager, SaveShortcutDialog::class.java.simpleName)
    }

    private fun showSaveShortcutNameDialog() {
        val saveShortcutDialog = SaveShortcutDialog()
        val bundle = Bundle()
        saveShortcutDialog.setListener(object : SaveShortcutDialog.OnSaveShortcutListener {
            override fun onSubmitClicked(str: String) {
                updateShortcutName(str)
                saveShortcutDialog.dismiss()
            }
        })
        bundle.putString("id", configPresetId)
        val name = requireView().findViewById<TextView>(R.id.itemName)
        // A missing title view sends an empty name instead of null.
        bundle.putString("name", name?.text?.toString() ?: "")
        bundle.putString("menuId", menuId)
        bundle.putString("categoryId", categoryId)
        bundle.putParcelableArrayList(
            "itemsList",
            itemsList
        )
        saveShortcutDialog.arguments = bundle
        saveShortcutDialog.show(childFragmentManager, SaveShortcutDialog::class.java.simpleName)
    }

    private fun updateShortcutName(str: String) {
        labellingViewModel.updatePresetNameAndPrice(str, configPresetId)
        val name = requireView().findViewById<TextView>(R.id.itemName)
        name?.let {
            it.text = str
        }
        // Other screens listening on the bus refresh the kiosk so the renamed shortcut shows up
        // there.
        MainBus.getInstance()?.send(UpdateKiosk())
    }

    private fun saveShortcut(str: String) {
        // An existing preset id means this shortcut is updated in place; without one a new preset
        // is saved and its id kept, so the next save updates it.
        if (configPresetId != null) {
            labellingViewModel.updatePreset(str, configPresetId, "")
        } else {
            // The item's position in the menu is copied into the new preset; if no order row
            // exists both positions stay null.
            val nomeItemOrder = appDatabase?.nomeMenuItemAssocDao()?.getNomeItemOrder(
                menuId,
                nomeItem?.id,
                nomeItem?.variantParentId
            )
            val position = nomeItemOrder?.position
            val positionSecondary = nomeItemOrder?.positionSecondary
            configPresetId = labellingViewModel.savePreset(str, nomeItem, position, positionSecondary, tenantId,
                nomeItem?.imageUrl, menuId, categoryId)
        }

        val titlePrint = requireView().findViewById<TextView>(R.id.itemName)
        titlePrint?.let {
            it.text = str
        }
        // The delete button is shown only after a preset id exists to delete.
        showDeleteButton()
        MainBus.getInstance()?.send(UpdateKiosk())
    }

    private fun setExtrasAdapter(extrasList: ArrayList<NomeExtra>) {
        // With no maximum configured, up to 3 add-ons may be selected.
        extrasAdapter = ExtrasImageAdapter(
            requireContext(),
            extrasList, null,
            ArrayList(),
            primaryLanguageSelected, maxSelectionAddOn ?: 3, this
        )
        // One column is 140
        val windowSize = Resources.getSystem().displayMetrics.widthPixels
        // Free width for extras is the screen width minus the extras panel and a margin on each
        // side; missing resources count as 0.
        val extraSectionSize = windowSize - (context?.resources?.getDimension(com.bridabex.accuops.debug.R.dimen.extraLayout_width) ?: 0f) - 2 * (context?.resources?.getDimension(com.bridabex.accuops.debug.R.dimen.unit_15) ?: 0f)
        val itemWidth = context?.resources?.getDimension(com.bridabex.accuops.debug.R.dimen.unit_140) ?: 0f
        // Column count is the floor of free width over item width, e.g. a 1280px screen with a 400
        // extras panel and 15 margins leaves 850, and 850 / 140 gives 6 columns.
        val maxColumns = (extraSectionSize / itemWidth).toInt()
        // A zero or negative column count would be invalid for a grid, so a single horizontal row
        // is used instead.
        if (maxColumns > 0) {
            // When every extra fits in one row, a horizontal list is used; only overflow switches
            // to a wrapping grid.
            if (extrasList.size <= maxColumns) {
                requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).layoutManager = GridLayoutManager(context, maxColumns)
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).adapter = extrasAdapter
        // The extras list is always filled, but the collapsed setting decides if its container is
        // shown.
        if (UserDefaultManager.kioskExtrasCollapsed) {
            requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.VISIBLE
        }
    }

    private fun setVariant(variant: NomeItem) {
        // The print state is checked before the variant changes, and timer details are recomputed
        // after it.
        labellingViewModel.checkPrint()
        labellingViewModel.setSelectedVariant(variant)
        labellingViewModel.updateTimerDetails()
    }

}

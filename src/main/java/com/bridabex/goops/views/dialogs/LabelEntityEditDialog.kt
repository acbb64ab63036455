/*
 * Builds a dialog that lists selectable entities for a custom label: either products from the
 * store's Prepping and Thawing item groups or stored menu items, depending on the model's type.
 * Choices are written straight into the passed LabelEntityModel. Ticking the check box sets
 * askLater and clears any selection, and tapping a row stores the matching entity and its key. The
 * listener is told after each row tap so the caller can read the updated model.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.manager.PreppingThawingManager

class LabelEntityEditDialog(
    context: Context,
    private val labelEntityModel: LabelEntityModel?,
    private val onEntitySelectionListener: EntityLabelItemListener?
) :
    Dialog(context), BuiltInPickAdapter.BuiltInListClickInterface {
    /**
     * Holds the entities in the same order as entityNamesList, so one adapter position indexes
     * both lists.
     */
    private val entitiesList: List<Any>
    private val entityNamesList: ArrayList<String>
    /**
     * Still -1 when it is handed to the adapter in init, because no row can have been tapped yet.
     */
    private var selectedListPosition = -1

    init {
        window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_entity_custom_label)
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val fillCheckBox = findViewById<CheckBox>(R.id.fillCheckBox)
        val recyclerViewPick = findViewById<RecyclerView>(R.id.recyclerViewPick)

        // A null model leaves the box unchecked and turns every later write to the model into a
        // no-op.
        fillCheckBox.isChecked = labelEntityModel?.askLater ?: false
        fillCheckBox.setOnCheckedChangeListener({ buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // Ticking clears the chosen entity; unticking sets askLater back to false but does
                // not restore the earlier choice.
                labelEntityModel?.selectedEntityKey = null
                labelEntityModel?.selectedEntity = null
            }
            labelEntityModel?.askLater = isChecked
        })
        if (labelEntityModel?.type == "product") {
            val prepping = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, "Prepping")
            val thawing = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, "Thawing")
            val allProducts =
                prepping.flatMap { it.items }.union(thawing.flatMap { it.items })
            entitiesList = allProducts.toList()
            entityNamesList = ArrayList(allProducts.map { it.itemName ?: "-" })
        } else if (labelEntityModel?.type == "menuItem") {
            // Rows whose item is null are dropped, and a null result from getAllItems gives two
            // empty lists.
            val allMenuItems = AppDatabase.getAppDatabase(context)
                .nomeItemDao()
                .getAllItems()
                ?.filter { it.item != null }
                ?.map { it.item!! }
            entitiesList = allMenuItems.orEmpty()
            entityNamesList = ArrayList(allMenuItems.orEmpty().map { it.displayName ?: "-" })
        } else {
            // Any other type, or a null model, leaves the picker empty.
            entitiesList = emptyList()
            entityNamesList = ArrayList()
        }

        val pickAdapter = BuiltInPickAdapter(context, entityNamesList, this, selectedListPosition)
        val layoutManagerPick = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewPick.adapter = pickAdapter
        recyclerViewPick.layoutManager = layoutManagerPick
    }

    /**
     * A null or out-of-range position clears the selection instead of failing; for example,
     * position 3 in a two-item list makes getOrNull return null.
     */
    override fun onListClick(position: Int?) {
        selectedListPosition = position ?: -1
        val selectedEntity = entitiesList.getOrNull(selectedListPosition)
        if (selectedEntity != null) {
            labelEntityModel?.selectedEntity = selectedEntity
            // The key comes from the product for prepping items and from the id for menu items;
            // any other entity type gets a null key.
            labelEntityModel?.selectedEntityKey =
                if (selectedEntity is PreppingItemData) selectedEntity.product?.key
                else if (selectedEntity is NomeItem) selectedEntity.id
                else null
        } else {
            labelEntityModel?.selectedEntity = null
            labelEntityModel?.selectedEntityKey = null
        }

        // Called on every tap, including taps that cleared the selection.
        onEntitySelectionListener?.onEntitySelected()
    }


}
